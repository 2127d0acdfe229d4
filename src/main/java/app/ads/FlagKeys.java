/*
 * Constant preference key names for the local flag and its stored state.
 */
package app.ads;

/**
 * Keys of the local feature flag in Config's generic preferences.
 */
public final class FlagKeys {
  public static final String LOCAL_FLAG_KEY = "key_local_flag";
  public static final String STATE_KEY = "key_flag_state";

  private FlagKeys() {
  }
}
