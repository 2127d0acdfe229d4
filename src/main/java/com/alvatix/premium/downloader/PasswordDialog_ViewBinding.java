/*
 * Fills PasswordDialog's password grid and title fields from a root view, and sends debounced
 * clicks on a third view, which has no field on the dialog, to onViewClicked(). unbind() clears
 * both fields and the listener, and a second call throws.
 */
package com.alvatix.premium.downloader;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.mobiu.browser.R;
import com.alvatix.premium.downloader.password.GridPasswordView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PasswordDialog_ViewBinding implements Unbinder {
  private PasswordDialog target;

  /**
   * The clicked view is stored only here, not on the dialog, so unbind() needs this reference to
   * detach its listener.
   */
  private View clickView;

  public PasswordDialog_ViewBinding(final PasswordDialog target, View source) {
    this.target = target;

    View view;
    target.pw = Utils.findRequiredViewAsType(source, R.id.jr, "field 'pw'", GridPasswordView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.a2a, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ce, "method 'onViewClicked'");
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PasswordDialog target = this.target;
    // Because target was nulled on the first unbind(), a repeat call is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pw = null;
    target.title = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
