/*
 * Reads and writes one boolean in the private "pref.switches" preferences.
 */
package app.ads;

import android.content.Context;

/**
 * The night mode switch, kept in the "pref.switches" preferences.
 */
public final class PhoenixSwitch {
  private static final String KEY = "key.night_mode_on";

  private PhoenixSwitch() {
  }

  public static boolean isOn(Context context) {
    // False until setOn has stored a value.
    return context.getSharedPreferences("pref.switches", Context.MODE_PRIVATE).getBoolean(KEY, false);
  }

  public static void setOn(Context context, boolean on) {
    // apply writes to disk in the background, but isOn sees the new value at once.
    context.getSharedPreferences("pref.switches", Context.MODE_PRIVATE).edit().putBoolean(KEY, on).apply();
  }
}
