/*
 * Picks between two strings: the permission text only when the user's switch is on and overlays
 * are refused, and the plain summary otherwise, so an off switch never shows the permission text.
 */
package app.ads;

import android.content.Context;

import com.alvatix.premium.configs.Config;
import com.mobiu.browser.R;

/**
 * Text for the window play setting: what it does, or, when the switch is on but the permission to
 * draw over other apps is missing, that the permission is needed.
 */
public final class WindowPlayHelper {
  private WindowPlayHelper() {
  }

  public static String getSummary(Context context) {
    if (Config.isUserWindowPermissionSwitchOn() && !WindowPlayStatus.canDrawOverlays()) {
      return context.getString(R.string.window_play_permission_summary);
    }
    return context.getString(R.string.window_play_summary);
  }
}
