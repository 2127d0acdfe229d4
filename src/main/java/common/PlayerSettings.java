/*
 * Reads two boolean switches from the generic preferences. Each is false when its key has never
 * been written.
 */
package common;

import com.alvatix.premium.configs.Config;

/**
 * The debug screen's player switches, kept in the generic config preferences: force the
 * ExoPlayer or the WebView player.
 */
public final class PlayerSettings {
  private PlayerSettings() {
  }

  public static boolean isForceExoPlayer() {
    return Config.genericPrefs().getBoolean("backdoor.force_use_exo_player", false);
  }

  public static boolean isForceWebViewPlayer() {
    return Config.genericPrefs().getBoolean("backdoor.force_use_webview_player", false);
  }
}
