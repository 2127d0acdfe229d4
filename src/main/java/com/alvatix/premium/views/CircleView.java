/*
 * Draws one anti-aliased filled circle centred in the view, with a radius of half the shorter
 * side.
 */
package com.alvatix.premium.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle as large as the view allows; its background colour is the circle's colour.
 */
public class CircleView extends View {
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public CircleView(Context context) {
    super(context);
  }

  public CircleView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setBackgroundColor(int color) {
    // The colour goes only to the paint, not to the View's own background, so the area outside the
    // circle stays undrawn.
    paint.setColor(color);
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // For example, a 100 by 60 view gets radius 30 centred at (50, 30), so the circle touches the
    // top and bottom edges.
    float radius = Math.min(getWidth(), getHeight()) / 2f;
    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
  }
}
