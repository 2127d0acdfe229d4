package app.ads;

import android.content.Context;

/**
 * Converts density-independent sizes to pixels.
 */
public final class DisplayUtils {
  private DisplayUtils() {
  }

  public static int dpToPx(Context context, float dp) {
    return Math.round(dp * context.getResources().getDisplayMetrics().density);
  }
}
