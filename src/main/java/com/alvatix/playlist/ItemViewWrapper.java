/*
 * Wraps one given view in a RelativeLayout and adds a flag that decides whether the wrapper takes
 * the touch gestures before the wrapped view gets them.
 */
package com.alvatix.playlist;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class ItemViewWrapper extends RelativeLayout {
  private View originView;
  private boolean interceptTouchEvent;

  public ItemViewWrapper(Context context, View view) {
    super(context);
    this.originView = view;
    addView(originView);
  }

  public View getOriginView() {
    return originView;
  }

  /**
   * Returning true makes the framework send the rest of the gesture to this wrapper and cancel it
   * for the wrapped view; false, the default, passes touches through.
   */
  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    return interceptTouchEvent;
  }

  public void setInterceptTouchEvent(boolean interceptTouchEvent) {
    this.interceptTouchEvent = interceptTouchEvent;
  }
}
