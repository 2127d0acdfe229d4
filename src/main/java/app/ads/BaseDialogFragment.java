/*
 * A dialog base that ties page show and hide hooks to creation and destruction, for subclasses to
 * override.
 */
package app.ads;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialog fragments: onPageShow runs once the dialog is created and onPageHide
 * once it is destroyed.
 */
public class BaseDialogFragment extends DialogFragment {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    onPageShow();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    onPageHide();
  }

  public void onPageShow() {
  }

  public void onPageHide() {
  }

  /**
   * Closes the dialog even after the state was saved.
   */
  public void dismissDialog() {
    // Unlike dismiss, this does not throw once the state is saved; the dismissal may then be lost
    // when the state is restored.
    dismissAllowingStateLoss();
  }
}
