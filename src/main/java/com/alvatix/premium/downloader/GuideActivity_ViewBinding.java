/*
 * Binds GuideActivity's pager, "enter" text view and indicator from a root view, and sends
 * debounced clicks on the enter view to target.onViewClicked(). unbind() nulls those fields and
 * detaches the listener, and it may run only once per binding.
 */
package com.alvatix.premium.downloader;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.mobiu.browser.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  /**
   * Kept so unbind() can remove the click listener after target.enter has been nulled.
   */
  private View enterClickView;

  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    View view;
    target.display = Utils.findRequiredViewAsType(source, R.id.a3d, "field 'display'", ViewPager.class);
    // One lookup serves both the field and the click handler, so the view is found once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.a1r, "field 'enter' and method 'onViewClicked'");
    target.enter = Utils.castView(view, R.id.a1r, "field 'enter'", TextView.class);
    enterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.indicator = Utils.findRequiredViewAsType(source, R.id.un, "field 'indicator'", RoundIndicatorView.class);
  }

  @Override
  public void unbind() {
    GuideActivity target = this.target;
    // target is nulled on the first call, so a second unbind() lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.display = null;
    target.enter = null;
    target.indicator = null;

    enterClickView.setOnClickListener(null);
    enterClickView = null;
  }
}
