/*
 * Hides the soft keyboard given either an activity or a view. The activity form goes through the
 * view that currently has focus and does nothing when no view has it.
 */
package com.brarofen.base.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtil {

  /** Hides the soft keyboard from the activity's focused view, if any. */
  public static void hideInputMethod(Activity activity) {
    if (activity != null && activity.getCurrentFocus() != null) {
      hideInputMethod(activity.getCurrentFocus());
    }
  }

  public static void hideInputMethod(View view) {
    if (view == null) {
      return;
    }
    InputMethodManager manager =
        (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (manager != null) {
      // The window token ties the request to the view's window. Flag 0 hides the keyboard whether
      // it was shown implicitly or explicitly.
      manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }
}
