/*
 * Combines Config flags, the tip counter and NightModeSchedule into night mode decisions, and
 * passes the chosen mode to AppCompat. The forced checks consult the schedule only when one is on,
 * so with no schedule both forced modes are false.
 */
package common;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.alvatix.premium.configs.Config;

import java.util.Calendar;

/**
 * Night mode decisions: whether a screen watches for a chance to offer night mode, what the
 * schedule forces, and the mode AppCompat draws the screens in.
 */
public final class NightModeHelper {
  private static final String KEY_USER_ENABLED = "night_mode_user_enabled";

  private NightModeHelper() {
  }

  /**
   * Night mode can be offered on this screen: the feature is available and night mode is off.
   */
  public static boolean isEnabled(AppCompatActivity activity) {
    return Config.isNightModeAvailable() && !Config.isPhoenixSwitchOn();
  }

  public static boolean shouldObserveLightSensor() {
    // The light sensor is watched only while the tip may still show, which is three times in all.
    return NightModeConfig.Companion.isTipEnabled();
  }

  public static boolean shouldShowHintDialog() {
    // The hint is offered only until the user has turned night mode on from a tip.
    return !isUserEnabled();
  }

  /**
   * Remembers that the user turned night mode on from a tip.
   */
  public static void setUserEnabled(boolean enabled) {
    Config.genericPrefs().edit().putBoolean(KEY_USER_ENABLED, enabled).apply();
  }

  public static boolean isUserEnabled() {
    return Config.genericPrefs().getBoolean(KEY_USER_ENABLED, false);
  }

  public static boolean isForcedNightMode() {
    return NightModeSchedule.INSTANCE.isScheduled() && NightModeSchedule.INSTANCE.isNightNow(Calendar.getInstance());
  }

  public static boolean isForcedDayMode() {
    // At most one of the two forced modes is true, and both are false when no schedule is on.
    return NightModeSchedule.INSTANCE.isScheduled() && !NightModeSchedule.INSTANCE.isNightNow(Calendar.getInstance());
  }

  /**
   * One of AppCompatDelegate's MODE_NIGHT_* values, for every screen created from now on.
   */
  public static void setNightMode(int mode) {
    AppCompatDelegate.setDefaultNightMode(mode);
  }
}
