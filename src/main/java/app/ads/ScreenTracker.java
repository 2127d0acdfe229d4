/*
 * Holds the last reported screen path in a static field that the whole process shares, and
 * forwards each report to Analytics. The path and tag helpers build the values that get reported.
 */
package app.ads;

import android.text.TextUtils;

/**
 * Reports which screen is shown and remembers the last one, so a popup can give it back when it
 * closes.
 */
public class ScreenTracker {
  /**
   * Null until the first trackScreen call; each later call overwrites it, so only the latest path
   * is kept.
   */
  private static String currentScreen;

  public static void trackScreen(String path) {
    currentScreen = path;
    Analytics.getInstance().trackScreen(path, null);
  }

  public static String getCurrentScreen() {
    return currentScreen;
  }

  /**
   * A page name as a screen path: "downloads" gives "/downloads".
   */
  public static String toScreenPath(String name) {
    return "/" + name;
  }

  /**
   * A format tag as reported; a task without one reports "unknown".
   */
  public static String getFormatTag(String tag) {
    return TextUtils.isEmpty(tag) ? "unknown" : tag;
  }
}
