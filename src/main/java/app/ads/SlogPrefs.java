/*
 * Static access to the private "slog_record" SharedPreferences for ints and indexed strings, plus
 * pass-throughs to Config for host and URL back-off times. Writes use apply, so the disk write
 * happens asynchronously. A missing int reads as -1 and a missing string as an empty string.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;

public class SlogPrefs {

  public static int getLogcatLevel() {
    int value = getInt("logcat");
    // The -1 default for an unset key maps to level 0.
    return value == -1 ? 0 : value;
  }

  public static void setLogcatLevel(int level) {
    putInt("logcat", level);
  }

  public static int getInt(String key) {
    return getPrefs().getInt(key, -1);
  }

  public static void putInt(String key, int value) {
    getPrefs().edit().putInt(key, value).apply();
  }

  public static void remove(String key) {
    getPrefs().edit().remove(key).apply();
  }

  public static void putIndexedString(String prefix, int index, String value) {
    String indexKey = buildIndexedKey(prefix, index);
    getPrefs().edit().putString(indexKey, value).apply();
  }

  public static void removeIndexed(String prefix, int index) {
    String indexKey = buildIndexedKey(prefix, index);
    getPrefs().edit().remove(indexKey).apply();
  }

  public static String getIndexedString(String prefix, int index) {
    String indexKey = buildIndexedKey(prefix, index);
    return getPrefs().getString(indexKey, "");
  }

  /**
   * Example: prefix "a.com" with index 3 gives the key "a.com.3"; an unset index of -1 gives
   * "a.com.-1".
   */
  private static String buildIndexedKey(String prefix, int index) {
    return prefix + "." + index;
  }

  public static void clearAll() {
    getPrefs().edit().clear().apply();
  }

  public static long getHostBackOffTime(String key) {
    return Config.getHostBackOffTime(key);
  }

  public static void setHostBackOffTime(String key, long value) {
    Config.setHostBackOffTime(key, value);
  }

  public static long getExpiryTime(String url) {
    // Reading an expired time also deletes it, but the stale value is still returned this once, so
    // callers must compare it with the current time themselves.
    long backOffTime = Config.getUrlBackOffTime(url);
    if (backOffTime < System.currentTimeMillis()) {
      Config.removeUrlBackOffTime(url);
    }
    return backOffTime;
  }

  public static void setExpiryTime(String url, long expiryTime) {
    Config.setUrlBackOffTime(url, expiryTime);
  }

  private static SharedPreferences getPrefs() {
    return PhoenixApplication.getAppContext().getSharedPreferences("slog_record", Context.MODE_PRIVATE);
  }
}
