/*
 * Connects the login screen's two buttons to its click handlers. The constructor finds each
 * required view in the source view and installs a debouncing listener that forwards the tap to the
 * matching target method. unbind undoes this once, dropping listeners and references, and a second
 * call throws IllegalStateException.
 */
package com.alvatix.account;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import app.ads.R2;

public class SampleLoginActivity_ViewBinding implements Unbinder {
  private SampleLoginActivity target;

  private View googleButton;
  private View facebookButton;

  public SampleLoginActivity_ViewBinding(final SampleLoginActivity target, View source) {
    this.target = target;

    // The string names the bound method for the error raised when the id is missing from the
    // layout.
    googleButton = Utils.findRequiredView(source, R2.id.btn_login_with_google,
        "method 'onLoginWithGoogle'");
    googleButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onLoginWithGoogle(view);
      }
    });
    facebookButton = Utils.findRequiredView(source, R2.id.btn_login_with_facebook,
        "method 'onLoginWithFacebook'");
    facebookButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onLoginWithFacebook(view);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    googleButton.setOnClickListener(null);
    googleButton = null;
    facebookButton.setOnClickListener(null);
    facebookButton = null;
  }
}
