/*
 * Reads three settings from a private preferences file; nothing here writes them, so other code
 * stores values under these keys.
 */
package app.ads;

import android.content.SharedPreferences;

import com.alvatix.premium.app.PhoenixApplication;

/**
 * The slog switches and the log server's address, in the "pref.switches" preferences.
 */
public final class UploadSwitch {

  private static final String KEY_CHECK = "key.slog_check_switch";
  private static final String KEY_UPLOAD = "key.slog_upload_switch";
  /** The setting that points the app at a log server. */
  public static final String KEY_SERVER_URL = "key.slog_server_url";
  private static final String DEFAULT_SERVER_URL = "https://slog.portal.example";

  private UploadSwitch() {
  }

  private static SharedPreferences prefs() {
    // Mode 0 is Context.MODE_PRIVATE.
    return PhoenixApplication.getInstance().getSharedPreferences("pref.switches", 0);
  }

  /** Whether pending logs are checked for upload. */
  public static boolean isCheckEnabled() {
    // Both switches read true until a false value is stored.
    return prefs().getBoolean(KEY_CHECK, true);
  }

  /** Whether reports are uploaded. */
  public static boolean isUploadEnabled() {
    return prefs().getBoolean(KEY_UPLOAD, true);
  }

  public static String getServerUrl() {
    // The built-in server address is used only while no value is stored under KEY_SERVER_URL.
    return prefs().getString(KEY_SERVER_URL, DEFAULT_SERVER_URL);
  }
}
