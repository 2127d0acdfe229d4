/*
 * Gives each dot a cell four radii wide and draws the dot centred in it. Only the dot whose index
 * is current gets the highlight colour.
 */
package com.alvatix.premium.downloader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of round dots, one per guide page; the current page's dot is filled white, the others grey.
 */
public class RoundIndicatorView extends View {
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final float radius;
  private int count;
  private int current;

  public RoundIndicatorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // 4dp in pixels, e.g. 8px at density 2.
    radius = 4 * getResources().getDisplayMetrics().density;
  }

  public void setCount(int count) {
    this.count = count;
    requestLayout();
  }

  public void setCurrent(int current) {
    this.current = current;
    invalidate();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The measure specs are ignored, and the view is at least one cell wide, so a count of 0 still
    // takes space.
    setMeasuredDimension((int) (radius * 4 * Math.max(count, 1)), (int) (radius * 4));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    for (int i = 0; i < count; i++) {
      paint.setColor(i == current ? Color.WHITE : Color.GRAY);
      // Dot i is centred at x = r(4i + 2): with r = 8, the centres fall at 16, 48 and 80, leaving
      // r on each side.
      canvas.drawCircle(radius * (4 * i + 2), radius * 2, radius, paint);
    }
  }
}
