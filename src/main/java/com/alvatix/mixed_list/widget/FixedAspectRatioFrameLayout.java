/*
 * Sizes the frame's height from the width it is offered, so its children are laid out in a box of
 * fixed proportions. setAspectRatio changes the ratio and asks for a new layout pass.
 */
package com.alvatix.mixed_list.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose height follows its width at a set aspect ratio, 1:1 until one is set.
 */
public class FixedAspectRatioFrameLayout extends FrameLayout {
  private int ratioWidth = 1;
  private int ratioHeight = 1;

  public FixedAspectRatioFrameLayout(Context context) {
    super(context);
  }

  public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setAspectRatio(int width, int height) {
    // Zero or negative parts are ignored, which keeps ratioWidth nonzero for the division in
    // onMeasure. An unchanged ratio skips the layout pass.
    if (width <= 0 || height <= 0 || (width == ratioWidth && height == ratioHeight)) {
      return;
    }
    ratioWidth = width;
    ratioHeight = height;
    requestLayout();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    // Integer math truncates: 300 px wide at 16:9 gives 300*9/16 = 168 px.
    int height = width * ratioHeight / ratioWidth;
    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
  }
}
