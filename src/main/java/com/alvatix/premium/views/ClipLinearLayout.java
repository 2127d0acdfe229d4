/*
 * Clips the children's drawing to a vertical band that narrows evenly from both edges.
 * setClipProgress stores the progress and band height and redraws, and dispatchDraw applies the
 * clip.
 */
package com.alvatix.premium.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that draws only a band of itself while it collapses: at progress 0 all of it, at
 * progress 1 a band of the given height around its middle.
 */
public class ClipLinearLayout extends LinearLayout {
  private float clipProgress;
  private int clipHeight;

  public ClipLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setWillNotDraw(false);
  }

  public void setClipProgress(float progress, int collapsedHeight) {
    this.clipProgress = progress;
    this.clipHeight = collapsedHeight;
    invalidate();
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // This is the inset per side. With height 200, collapsed height 80 and progress 0.5, it is 30,
    // so rows 30 to 170 are drawn. Clamping at 0 stops a band taller than the view from widening
    // the clip.
    int inset = (int) ((getHeight() - clipHeight) / 2f * clipProgress);
    canvas.save();
    canvas.clipRect(0, Math.max(inset, 0), getWidth(), getHeight() - Math.max(inset, 0));
    super.dispatchDraw(canvas);
    canvas.restore();
  }
}
