/*
 * Tells whether notifications on a channel can reach the user. Before Android 8 there are no
 * channels, so the answer is always true. From Android 8 on, the channel must exist and must not
 * report IMPORTANCE_NONE.
 */
package common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The state of the app's notification channels (Android 8 and later).
 */
public final class NotificationChannelHelper {
  private NotificationChannelHelper() {
  }

  /**
   * True when the channel exists and the user has not blocked it in the system settings.
   */
  public static boolean isChannelCreated(Context context, String channelId) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return true;
    }
    NotificationManager manager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    NotificationChannel channel = manager.getNotificationChannel(channelId);
    // getNotificationChannel gives null for an id that was never created. IMPORTANCE_NONE is the
    // importance a channel reports once the user has blocked it.
    return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
  }
}
