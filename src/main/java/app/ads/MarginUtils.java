/*
 * Turns one dp margin into four equal pixel margins; if dpToPx gives 16 for 8 dp, the result is
 * {16, 16, 16, 16}.
 */
package app.ads;

import android.content.Context;

/**
 * Margins of a card from annotation 40001: its int value is the margin in dp on every side.
 */
public final class MarginUtils {
  private MarginUtils() {
  }

  /**
   * Left, top, right and bottom margins in pixels.
   */
  public static int[] getMargins(Context context, int marginDp) {
    int px = DisplayUtils.dpToPx(context, marginDp);
    return new int[] {px, px, px, px};
  }
}
