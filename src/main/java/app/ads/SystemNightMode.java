/*
 * Static-only holder; the constructor is private.
 */
package app.ads;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Whether the system itself is in its dark (night) mode, whatever mode the app draws in.
 */
public final class SystemNightMode {
  private SystemNightMode() {
  }

  public static boolean isEnabled() {
    // Resources.getSystem reads the device configuration, not the app's, so an app-level night
    // override does not change the answer.
    return (Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
        == Configuration.UI_MODE_NIGHT_YES;
  }
}
