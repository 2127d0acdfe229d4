/*
 * Tells callers when a tip must not be shown on an activity. It is true if the activity is
 * finishing, already destroyed, or lacks window focus.
 */
package common;

import android.app.Activity;

/**
 * Keeps a tip off a screen that can't take it now: one that is closing, or one covered by a
 * dialog or another window (it lacks the window focus).
 */
public final class TipGuard {
  private TipGuard() {
  }

  public static boolean isBlocked(Activity activity) {
    return activity.isFinishing() || activity.isDestroyed() || !activity.hasWindowFocus();
  }
}
