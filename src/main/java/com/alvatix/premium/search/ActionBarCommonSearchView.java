/*
 * Search view variant that forwards each constructor unchanged to ActionBarSearchView and
 * overrides getLayoutId to return its own layout resource.
 */
package com.alvatix.premium.search;

import android.content.Context;
import android.util.AttributeSet;

import com.mobiu.browser.R;

public class ActionBarCommonSearchView extends ActionBarSearchView {
  public ActionBarCommonSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public ActionBarCommonSearchView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ActionBarCommonSearchView(Context context) {
    super(context);
  }

  @Override protected int getLayoutId() {
    return R.layout.af;
  }
}
