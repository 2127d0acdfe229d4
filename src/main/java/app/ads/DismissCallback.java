/*
 * AdListener adapter that routes the ad-closed event into onDismiss, which runs the optional
 * Runnable. With the no-argument constructor the action is null, and nothing runs unless onDismiss
 * is overridden.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;

/**
 * Told when the user closes a view, such as an ad, that a screen put up: as an ad's listener,
 * closing the ad calls onDismiss. Either override onDismiss or pass the action to run.
 */
public class DismissCallback extends AdListener {

  private final Runnable action;

  public DismissCallback() {
    this(null);
  }

  public DismissCallback(Runnable action) {
    this.action = action;
  }

  public void onDismiss() {
    if (action != null) {
      action.run();
    }
  }

  @Override
  public void onAdClosed() {
    onDismiss();
  }
}
