/*
 * Formats timeMillis relative to the current clock with DateUtils at minute resolution, so the
 * text is worked out anew on every call.
 */
package app.ads;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Shows a time in milliseconds as the time passed since, such as "5 minutes ago".
 */
public final class DurationUtils {
  private DurationUtils() {
  }

  public static String format(Context context, Long timeMillis) {
    return DateUtils.getRelativeTimeSpanString(timeMillis, System.currentTimeMillis(),
        DateUtils.MINUTE_IN_MILLIS).toString();
  }
}
