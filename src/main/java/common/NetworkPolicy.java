/*
 * Stores the debug screen's network switches as booleans in Config's generic preferences, each
 * false until it is set, plus a free string that defaults to empty. Every setter writes with
 * apply, so the next getter sees the new value at once while the disk write happens in the
 * background. The getters read the preferences on every call, so nothing is cached here and a
 * change made from any screen shows immediately.
 */
package common;

import android.content.SharedPreferences;

import com.alvatix.premium.configs.Config;

/**
 * Network switches of the debug screen, kept in the generic config preferences: two feature
 * switches, a restart switch, a hidden one, and a custom value with its own switch.
 */
public final class NetworkPolicy {
  /**
   * All the keys share one prefix inside the shared generic preferences.
   */
  private static final String KEY_FIRST_FEATURE = "network_policy.first_feature";
  private static final String KEY_SECOND_FEATURE = "network_policy.second_feature";
  private static final String KEY_RESTART_FEATURE = "network_policy.restart_feature";
  private static final String KEY_HIDDEN_FEATURE = "network_policy.hidden_feature";
  private static final String KEY_CUSTOM_VALUE_ENABLED = "network_policy.custom_value_enabled";
  private static final String KEY_CUSTOM_VALUE = "network_policy.custom_value";

  private NetworkPolicy() {
  }

  private static SharedPreferences prefs() {
    // Fetched on each use instead of being kept in a field.
    return Config.genericPrefs();
  }

  private static void put(String key, boolean value) {
    prefs().edit().putBoolean(key, value).apply();
  }

  public static boolean isFirstFeatureEnabled() {
    return prefs().getBoolean(KEY_FIRST_FEATURE, false);
  }

  public static void setFirstFeatureEnabled(boolean enabled) {
    put(KEY_FIRST_FEATURE, enabled);
  }

  public static boolean isSecondFeatureEnabled() {
    return prefs().getBoolean(KEY_SECOND_FEATURE, false);
  }

  public static void setSecondFeatureEnabled(boolean enabled) {
    put(KEY_SECOND_FEATURE, enabled);
  }

  public static boolean isRestartFeatureEnabled() {
    return prefs().getBoolean(KEY_RESTART_FEATURE, false);
  }

  public static void setRestartFeatureEnabled(boolean enabled) {
    put(KEY_RESTART_FEATURE, enabled);
  }

  public static boolean isHiddenFeatureEnabled() {
    return prefs().getBoolean(KEY_HIDDEN_FEATURE, false);
  }

  public static void setHiddenFeatureEnabled(boolean enabled) {
    put(KEY_HIDDEN_FEATURE, enabled);
  }

  public static boolean isCustomValueEnabled() {
    return prefs().getBoolean(KEY_CUSTOM_VALUE_ENABLED, false);
  }

  public static void setCustomValueEnabled(boolean enabled) {
    put(KEY_CUSTOM_VALUE_ENABLED, enabled);
  }

  public static String getCustomValue() {
    // The custom value is stored apart from its switch, so turning the switch off keeps the text
    // for the next time it is turned on.
    return prefs().getString(KEY_CUSTOM_VALUE, "");
  }

  public static void setCustomValue(String value) {
    prefs().edit().putString(KEY_CUSTOM_VALUE, value).apply();
  }
}
