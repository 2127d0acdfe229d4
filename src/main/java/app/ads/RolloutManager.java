/*
 * Gives the device a number for staged rollouts that survives restarts because it lives in shared
 * preferences; both methods synchronize on the class, so a read and a write never interleave.
 */
package app.ads;

import android.content.SharedPreferences;

import com.alvatix.premium.configs.Config;

import java.util.Random;

/**
 * The device's rollout bucket, 0 to 99: drawn once and kept in Config's generic preferences; the
 * debug screen may set it.
 */
public final class RolloutManager {
  private static final String KEY = "key_rollout_bucket";

  private RolloutManager() {
  }

  public static synchronized int getBucket() {
    SharedPreferences prefs = Config.genericPrefs();
    // -1 marks no bucket yet; any negative stored value, including one set through setBucket,
    // makes the next call draw again.
    int bucket = prefs.getInt(KEY, -1);
    if (bucket < 0) {
      // nextInt(100) gives 0 to 99; synchronized keeps two first calls from drawing different
      // values.
      bucket = new Random().nextInt(100);
      prefs.edit().putInt(KEY, bucket).apply();
    }
    return bucket;
  }

  public static synchronized void setBucket(int bucket) {
    Config.genericPrefs().edit().putInt(KEY, bucket).apply();
  }
}
