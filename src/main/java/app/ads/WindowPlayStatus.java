/*
 * Combines the user's switch in Config with the overlay check that WindowPlayHelper also calls.
 */
package app.ads;

import android.os.Build;
import android.provider.Settings;

import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;

/**
 * Whether playing in a floating window is on: the user's switch is on and the system lets the app
 * draw over other apps.
 */
public final class WindowPlayStatus {
  private WindowPlayStatus() {
  }

  public static boolean isEnabled() {
    return Config.isUserWindowPermissionSwitchOn() && canDrawOverlays();
  }

  /**
   * Android versions before M have no runtime overlay permission, so on them it always counts as
   * granted.
   */
  static boolean canDrawOverlays() {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
        || Settings.canDrawOverlays(PhoenixApplication.getAppContext());
  }
}
