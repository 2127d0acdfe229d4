/*
 * Static accessors over the generic preferences: each switch has a fixed key and a default used
 * until the key is first written. Setters write with apply, so getters see the new value at once
 * while it reaches disk in the background. The other methods combine a switch with what the system
 * reports, such as the notification permission or the data-saver status.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;

/**
 * The switches of the settings screens, kept in the generic preferences under the keys of their
 * preferences, and what the system allows for notifications and mobile data.
 */
public class LayoutUtil {

  private static boolean get(String key, boolean defaultValue) {
    return Config.genericPrefs().getBoolean(key, defaultValue);
  }

  private static void set(String key, boolean value) {
    Config.genericPrefs().edit().putBoolean(key, value).apply();
  }

  public static boolean isWifiOnlyEnabled() {
    // Off until the user turns it on.
    return get("setting_enable_wifi_only", false);
  }

  public static void setWifiOnlyEnabled(boolean enabled) {
    set("setting_enable_wifi_only", enabled);
  }

  public static void setMultiThreadDownloadEnabled(boolean enabled) {
    set("setting_enable_multi_thread_download", enabled);
  }

  public static void setClipMonitorEnabled(boolean enabled) {
    set("setting_enable_clipmonitor", enabled);
  }

  public static void setOptimizeSearchResultEnabled(boolean enabled) {
    set("setting_enable_optimize_search_result", enabled);
  }

  /**
   * Playing in a window needs the overlay permission, so enabling it opens the system page that
   * grants it when it is missing.
   */
  public static void setWindowPlayEnabled(boolean enabled, Activity activity) {
    // The choice is stored even when the permission is missing; the user then grants it on the
    // system page, and nothing here waits for the result.
    Config.setUserWindowPermissionSwitch(enabled);
    // Before Android 6 the overlay permission is granted at install, so no check is made.
    if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
      // The package: URI opens the overlay page for this app rather than the list of all apps.
      activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
          Uri.parse("package:" + activity.getPackageName())));
    }
  }

  public static boolean isShowMusicPlaybackBar() {
    // Shown by default.
    return get("setting_show_music_play_back_bar", true);
  }

  public static void setShowMusicPlaybackBar(boolean show) {
    set("setting_show_music_play_back_bar", show);
  }

  public static boolean isMusicBarSupported() {
    // Follows the show switch alone; nothing else is checked.
    return isShowMusicPlaybackBar();
  }

  public static boolean isGeneralChannelEnabled(Context context) {
    return get("setting_notification_general", true);
  }

  public static void setGeneralChannelEnabled(boolean enabled) {
    set("setting_notification_general", enabled);
  }

  public static boolean isDownloadChannelEnabled(Context context) {
    return get("setting_notification_download", true);
  }

  public static void setDownloadChannelEnabled(boolean enabled) {
    set("setting_notification_download", enabled);
  }

  public static boolean isHighPriorityChannelEnabled(Context context) {
    return get("setting_notification_high_priority", true);
  }

  public static void setHighPriorityChannelEnabled(boolean enabled) {
    set("setting_notification_high_priority", enabled);
  }

  /**
   * Download notifications show when the app may notify and their switch is on.
   */
  public static boolean isNotificationEnabled(Context context) {
    // Both must hold: with app notifications turned off in the system, an enabled switch still
    // gives false.
    return NotificationManagerCompat.from(context).areNotificationsEnabled() && isDownloadChannelEnabled(context);
  }

  /**
   * Android 7 and later give a custom notification the whole width, room for the large layout.
   */
  public static boolean useLargeLayout() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
  }

  /**
   * True when the system restricts this app's background data on metered networks.
   */
  public static boolean isNetworkPolicyBlocked() {
    // getRestrictBackgroundStatus exists from Android 7, so older versions count as unrestricted.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      return false;
    }
    ConnectivityManager cm = (ConnectivityManager) PhoenixApplication.getAppContext()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // ENABLED means Data Saver is on and this app is not on its allow list; the whitelisted and
    // disabled states both give false.
    return cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
  }
}
