/*
 * Scales bitmaps down into a bounding box, using the same factor on both axes.
 */
package com.brarofen.base.utils;

import android.graphics.Bitmap;

public class ImageUtil {

  /**
   * Shrinks the bitmap to fit in maxWidth x maxHeight, keeping its aspect ratio. A bitmap that
   * already fits comes back as it is.
   */
  public static Bitmap scaleDown(Bitmap bitmap, int maxWidth, int maxHeight) {
    // The smaller ratio is the one both sides fit: 400x200 into 100x100 gives min(0.25, 0.5) =
    // 0.25, which makes 100x50.
    float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
    if (ratio >= 1) {
      return bitmap;
    }
    // Rounding can reach 0 for a very thin bitmap, which createScaledBitmap rejects, so each side
    // is at least 1.
    int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
    int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
    return Bitmap.createScaledBitmap(bitmap, width, height, true);
  }
}
