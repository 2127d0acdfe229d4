/*
 * Gives the pull-to-refresh library a plain frame as its header; the frame itself is the view the
 * library places.
 */
package com.alvatix.mixed_list.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * The header a list shows above its content while it is pulled down or refreshing
 * (layout view_refresh_header).
 */
public class RefreshHeaderView extends FrameLayout implements RefreshHeader {

  public RefreshHeaderView(Context context) {
    super(context);
  }

  public RefreshHeaderView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Returning this, not a child, makes the whole frame the header's view.
   */
  @Override
  public View getView() {
    return this;
  }
}
