/*
 * Static load, save and clear methods keep one JSON string in the private preferences file.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the account info in the "account" preferences, as JSON.
 */
public final class AccountInfoStore {

  private static final String PREFS_NAME = "account";
  private static final String KEY_ACCOUNT_INFO = "account_info";

  private AccountInfoStore() {
  }

  /**
   * The saved account, or null when none is saved.
   */
  public static AccountInfo load(Context context) {
    String json = prefs(context).getString(KEY_ACCOUNT_INFO, null);
    // A missing key gives null without calling Gson. Malformed stored JSON would throw from
    // fromJson.
    return json == null ? null : JsonUtils.getGson().fromJson(json, AccountInfo.class);
  }

  public static void save(Context context, AccountInfo accountInfo) {
    // apply() writes to disk asynchronously, but a load right afterwards already sees the new
    // value in memory.
    prefs(context).edit().putString(KEY_ACCOUNT_INFO, JsonUtils.getGson().toJson(accountInfo)).apply();
  }

  public static void clear(Context context) {
    // Removes only this key. Other entries in the file are left alone.
    prefs(context).edit().remove(KEY_ACCOUNT_INFO).apply();
  }

  private static SharedPreferences prefs(Context context) {
    return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }
}
