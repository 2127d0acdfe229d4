/*
 * Wraps Snackbar.make with the fragment's root view; the fragment must have a view, which exists
 * only between onCreateView and onDestroyView.
 */
package app.ads;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

/**
 * Snackbars shown over a fragment's view.
 */
public final class SnackbarHelper {
  private SnackbarHelper() {
  }

  public static Snackbar make(Fragment fragment, int textRes, int duration) {
    return Snackbar.make(fragment.getView(), textRes, duration);
  }
}
