/*
 * Thin wrappers over the resources' DisplayMetrics, read on each call.
 */
package app.ads;

import android.content.Context;

/**
 * Converts density-independent sizes to pixels, and gives the screen's size in pixels.
 */
public final class DisplayUtils {
  private DisplayUtils() {
  }

  public static int dpToPx(Context context, float dp) {
    // Rounds to the nearest pixel: 3dp at density 1.5 is 4.5, which becomes 5.
    return Math.round(dp * context.getResources().getDisplayMetrics().density);
  }

  public static int dpToPx(Context context, int dp) {
    return dpToPx(context, (float) dp);
  }

  public static int getScreenWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  public static int getScreenHeight(Context context) {
    return context.getResources().getDisplayMetrics().heightPixels;
  }
}
