/*
 * Resolves the theme's textColorLink on every call to create and wraps it in a plain
 * ForegroundColorSpan.
 */
package app.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.style.ForegroundColorSpan;

/**
 * The span of a user mention in a comment, drawn in the theme's link colour.
 */
public final class LinkSpanFactory {
  private LinkSpanFactory() {
  }

  public static Object create(Context context, String userId) {
    TypedArray array = context.obtainStyledAttributes(new int[] {android.R.attr.textColorLink});
    // A fixed opaque colour is used when the theme defines no link colour.
    int color = array.getColor(0, 0xFF2196F3);
    // The TypedArray must be recycled once read.
    array.recycle();
    return new ForegroundColorSpan(color);
  }
}
