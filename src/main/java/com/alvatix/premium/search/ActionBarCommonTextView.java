/*
 * Text-style action bar variant that forwards each constructor to ActionBarTextView and supplies
 * the layout those base constructors inflate.
 */
package com.alvatix.premium.search;

import android.content.Context;
import android.util.AttributeSet;

import com.mobiu.browser.R;

public class ActionBarCommonTextView extends ActionBarTextView {
  public ActionBarCommonTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public ActionBarCommonTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ActionBarCommonTextView(Context context) {
    super(context);
  }

  /**
   * Runs inside the superclass constructor, so it returns a constant and reads no subclass fields.
   */
  @Override protected int getLayoutId() {
    return R.layout.ag;
  }
}
