/*
 * Static helpers over device identity. init warms the UdidManager lookup on the LogSchedulers
 * background worker, and getUdid delegates to that shared instance. getPhoneNumber reads the
 * telephony service and turns absence or a permission refusal into an empty string.
 */
package app.ads;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Identities of this device for logs, reports and share links.
 */
public final class DeviceInfo {

  private DeviceInfo() {
  }

  /**
   * Resolves the device id off the caller's thread, so that later calls find it cached instead of
   * waiting on its sources.
   */
  public static void init(final Context context) {
    LogSchedulers.BACKGROUND.createWorker().schedule(new rx.functions.Action0() {
      @Override
      public void call() {
        getUdid(context);
      }
    });
  }

  /** The device id, resolved once per process by UdidManager. */
  public static String getUdid(Context context) {
    return UdidManager.instance.getUdid(context, null, true);
  }

  /** The line's number, or "" when the device doesn't give it or the app may not read it. */
  public static String getPhoneNumber(Context context) {
    try {
      TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      // A missing telephony service and a null line number both end as "".
      String number = telephony == null ? null : telephony.getLine1Number();
      return number == null ? "" : number;
    } catch (SecurityException e) {
      return "";
    }
  }
}
