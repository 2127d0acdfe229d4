/*
 * Saves, loads and clears one SessionData as a Gson JSON string under a single key in a private
 * preferences file; save overwrites any earlier session.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the session in the "account" preferences, as JSON.
 */
public final class SessionStore {

  private static final String PREFS_NAME = "account";
  private static final String KEY_SESSION = "session";

  private SessionStore() {
  }

  /**
   * The saved session, or null when none is saved.
   */
  public static SessionData load(Context context) {
    String json = prefs(context).getString(KEY_SESSION, null);
    // When no string is saved, this returns null without calling Gson; a saved string is parsed
    // back into a SessionData.
    return json == null ? null : JsonUtils.getGson().fromJson(json, SessionData.class);
  }

  public static void save(Context context, SessionData session) {
    // apply updates the in-memory preferences at once and writes to disk asynchronously.
    prefs(context).edit().putString(KEY_SESSION, JsonUtils.getGson().toJson(session)).apply();
  }

  public static void clear(Context context) {
    prefs(context).edit().remove(KEY_SESSION).apply();
  }

  private static SharedPreferences prefs(Context context) {
    return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }
}
