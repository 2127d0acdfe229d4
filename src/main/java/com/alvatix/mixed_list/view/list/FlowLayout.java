/*
 * Wraps children into rows. onMeasure and onLayout walk the visible children in the same order
 * with the same breaking rule, so the rows that are measured are the rows that are laid out. A
 * child's size includes its margins, and each row is as tall as its tallest child. Children past
 * row maxLines are not counted and get an empty frame. Children need MarginLayoutParams, which the
 * generate methods supply.
 */
package com.alvatix.mixed_list.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, starting a new row when one is full, in the layout direction.
 * Children past maxLines rows are not shown.
 */
public class FlowLayout extends ViewGroup {
  /**
   * Unlimited by default; setMaxLines requests layout because the limit changes which children
   * fit.
   */
  private int maxLines = Integer.MAX_VALUE;

  public FlowLayout(Context context) {
    super(context);
  }

  public FlowLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setMaxLines(int maxLines) {
    this.maxLines = maxLines;
    requestLayout();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
    // With no width limit, every child fits on one row.
    if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
      maxWidth = Integer.MAX_VALUE;
    }
    int lineWidth = 0;
    int lineHeight = 0;
    int height = 0;
    int width = 0;
    int lines = 1;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child.getVisibility() == GONE) {
        continue;
      }
      measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
      MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
      int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
      int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
      // A row breaks only when it already holds something, so a child wider than maxWidth gets a
      // row to itself. With maxWidth 100, children 60, 50 and 120 make three rows.
      if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
        // At the row limit the loop stops, so the measured width and height leave out every later
        // child.
        if (lines == maxLines) {
          break;
        }
        lines++;
        height += lineHeight;
        lineWidth = 0;
        lineHeight = 0;
      }
      lineWidth += childWidth;
      lineHeight = Math.max(lineHeight, childHeight);
      width = Math.max(width, lineWidth);
    }
    // The last row is added here, because only breaks added the earlier rows.
    height += lineHeight;
    setMeasuredDimension(
        resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
        resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
    int x = 0;
    int y = getPaddingTop();
    int lineHeight = 0;
    int lines = 1;
    boolean hidden = false;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child.getVisibility() == GONE) {
        continue;
      }
      MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
      int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
      int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
      // Once hidden is set, no further break is tried, so every later child is collapsed, the same
      // point where onMeasure stopped.
      if (!hidden && x > 0 && x + childWidth > maxWidth) {
        if (lines == maxLines) {
          hidden = true;
        } else {
          lines++;
          y += lineHeight;
          x = 0;
          lineHeight = 0;
        }
      }
      if (hidden) {
        child.layout(0, 0, 0, 0);
        continue;
      }
      // In RTL, x counts leftward from the right padding edge. A child 40 wide at x 0, in a view
      // 200 wide with right padding 10, gets left 150.
      int left = rtl
          ? r - l - getPaddingRight() - x - childWidth + lp.leftMargin
          : getPaddingLeft() + x + lp.leftMargin;
      int top = y + lp.topMargin;
      child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
      x += childWidth;
      lineHeight = Math.max(lineHeight, childHeight);
    }
  }

  @Override
  protected LayoutParams generateDefaultLayoutParams() {
    return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  }

  @Override
  public LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new MarginLayoutParams(getContext(), attrs);
  }

  @Override
  protected LayoutParams generateLayoutParams(LayoutParams p) {
    return new MarginLayoutParams(p);
  }

  @Override
  protected boolean checkLayoutParams(LayoutParams p) {
    return p instanceof MarginLayoutParams;
  }
}
