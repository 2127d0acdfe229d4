/*
 * Adds diagnostic context to Crashlytics. reportNotification stores a short call stack and a
 * timestamp as custom keys, and logMessage forwards text only when a MIUI version property was
 * found. That property is read once, by reflection.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("PrivateApi")
public class CrashLogger2 {

  private static String miuiVersion;

  static {
    // Runs once at class load. If reflection fails, the exception is printed and miuiVersion stays
    // null, so isMiui returns false.
    try {
      Class<?> test = Class.forName("android.os.SystemProperties");
      Method getMethod = test.getDeclaredMethod("get", String.class);
      String version = (String)getMethod.invoke(null, "ro.miui.ui.version.name");
      miuiVersion = version != null ? version.toLowerCase() : null;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void reportNotification(String logMsg) {
    String stackInfo;
    try {
      // The stack comes from a new Throwable, so its first frame is reportNotification itself; a
      // 25-frame stack is cut to its first 10. logMsg is stored only if capture throws.
      StackTraceElement[] traceElements = new Throwable().getStackTrace();
      if (traceElements != null && traceElements.length > 10) {
        traceElements = Arrays.copyOf(traceElements, 10);
        stackInfo = Arrays.toString(traceElements);
      } else {
        stackInfo = Arrays.toString(traceElements);
      }
    } catch (Throwable t) {
      stackInfo = logMsg + " && error";
    }
    Crashlytics.setString("notification", stackInfo);
    Crashlytics.setString("notification_time", getLogTimestamp());
  }

  public static void logMessage(String logMsg) {
    if (isMiui()) {
      Crashlytics.log(logMsg);
    }
  }

  private static String getLogTimestamp() {
    String timeFromServer = formatUtcTime();
    if (TextUtils.isEmpty(timeFromServer)) {
      timeFromServer = "local time : " + new Date().toString();
    }
    return timeFromServer;
  }

  @SuppressLint("SimpleDateFormat")
  private static String formatUtcTime() {
    String hitTime = "";
    try {
      // Any failure leaves the empty string, which getLogTimestamp turns into a local-time
      // fallback.
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
      hitTime = formatter.format(new Date());
    } catch (Throwable e) {
    }
    return hitTime;
  }

  public static boolean isMiui() {
    return !TextUtils.isEmpty(miuiVersion);
  }
}
