/*
 * Answers two questions about a context through SystemUtil.getActivityFromContext: whether it is
 * still fit to show UI, and whether it is the one in front.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.alvatix.premium.app.PhoenixApplication;
import com.brarofen.base.utils.SystemUtil;

/**
 * Whether a context can still show a dialog, and whether the user is looking at it.
 */
public class ContextState {

  /**
   * False for an activity that is finishing or destroyed.
   */
  public static boolean isAvailable(Context context) {
    Activity activity = SystemUtil.getActivityFromContext(context);
    // A context with no activity behind it, such as the application, always counts as available.
    return activity == null || SystemUtil.isActivityValid(activity);
  }

  /**
   * An activity is active while it is the top one; any other context while the app is in front.
   */
  public static boolean isActive(Context context) {
    Activity activity = SystemUtil.getActivityFromContext(context);
    if (activity != null) {
      // A reference comparison, so a second instance of the same activity class does not count as
      // active.
      return activity == PhoenixApplication.getTopActivity();
    }
    return !PhoenixApplication.getInstance().isBackground();
  }
}
