/*
 * Static lookups on the running device and app: the Activity behind a Context, Build fields, this
 * package's version, country, screen width and storage space. All the activity helpers go through
 * getActivityFromContext. The storage checks go through FileUtil's StatFs wrappers, which give 0
 * on failure, so a failed read makes the checkAvailable methods false for any positive request.
 * Package lookups return null or "" instead of throwing.
 */
package com.brarofen.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.brarofen.base.config.GlobalConfig;

import java.io.File;
import java.util.Locale;

/**
 * Device, build, storage and activity helpers.
 */
public class SystemUtil {

  /** An activity that is neither finishing nor destroyed; any other context is invalid. */
  public static boolean isActivityValid(Context context) {
    Activity activity = getActivityFromContext(context);
    return activity != null && !activity.isFinishing() && !activity.isDestroyed();
  }

  /** Unwraps context wrappers down to the activity, or null when there is none. */
  public static Activity getActivityFromContext(Context context) {
    // The loop strips ContextWrapper layers, such as a theme wrapper around an activity, until it
    // reaches an Activity or a base that is not a wrapper. An Application context unwraps to its
    // base context and gives null.
    while (context != null) {
      if (context instanceof Activity) {
        return (Activity) context;
      }
      if (!(context instanceof ContextWrapper)) {
        return null;
      }
      context = ((ContextWrapper) context).getBaseContext();
    }
    return null;
  }

  public static AppCompatActivity getCompatActivityFromContext(Context context) {
    Activity activity = getActivityFromContext(context);
    return activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null;
  }

  public static Activity getActivityFromView(View view) {
    return view == null ? null : getActivityFromContext(view.getContext());
  }

  /** Whether the context shows the YouTube content: it belongs to one of the Youtube activities. */
  public static boolean isYoutubeContent(Context context) {
    Activity activity = getActivityFromContext(context);
    // This matches only the prefix of the class's simple name, so renaming an activity class
    // changes the result.
    return activity != null && activity.getClass().getSimpleName().startsWith("Youtube");
  }

  public static boolean aboveApiLevel(int level) {
    // The comparison is strict: aboveApiLevel(29) is false on API 29 itself.
    return Build.VERSION.SDK_INT > level;
  }

  public static int getApiLevel() {
    return Build.VERSION.SDK_INT;
  }

  public static String getBrand() {
    return Build.BRAND;
  }

  public static String getCPU() {
    return Build.HARDWARE;
  }

  public static String[] getAbis() {
    return Build.SUPPORTED_ABIS;
  }

  /** versionName of this package, or "" when it can't be read. */
  public static String getVersionName(Context context) {
    PackageInfo info = getPackageInfo(context);
    return info == null || info.versionName == null ? "" : info.versionName;
  }

  /** versionName and versionCode, e.g. "1.0.3_103". */
  public static String getFullVersion() {
    // This reads the package through GlobalConfig's application context, so it needs no context
    // from the caller.
    Context context = GlobalConfig.getAppContext();
    PackageInfo info = getPackageInfo(context);
    return info == null ? "" : info.versionName + "_" + info.versionCode;
  }

  private static PackageInfo getPackageInfo(Context context) {
    try {
      // Flags 0 ask for no extra package data; only versionName and versionCode are read.
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }

  /** The country of the mobile network, else of the locale, lower case. */
  public static String getNetworkCountryIso(Context context) {
    TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // The network country is empty when no cellular network is registered, and the locale's
    // country is used then.
    String country = telephony == null ? null : telephony.getNetworkCountryIso();
    if (TextUtils.isEmpty(country)) {
      country = Locale.getDefault().getCountry();
    }
    // The locale country can also be empty, and then "" comes back.
    return country.toLowerCase(Locale.US);
  }

  public static int getScreenWidth(WindowManager windowManager) {
    DisplayMetrics metrics = new DisplayMetrics();
    // getMetrics reports the app's usable display size, which can leave out system bars, so this
    // can be narrower than the physical screen.
    windowManager.getDefaultDisplay().getMetrics(metrics);
    return metrics.widthPixels;
  }

  /** False also for a path on no known storage volume. */
  public static boolean isExternalStorageRemovable(File file) {
    try {
      return Environment.isExternalStorageRemovable(file);
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  public static long getTotalExternalMemorySize() {
    return FileUtil.getAllBytes(Environment.getExternalStorageDirectory().getAbsolutePath());
  }

  public static long getAvailableExternalStorage() {
    return FileUtil.getAvailableBytes(Environment.getExternalStorageDirectory().getAbsolutePath());
  }

  public static long getAvailableInternalStorage() {
    return FileUtil.getAvailableBytes(Environment.getDataDirectory().getAbsolutePath());
  }

  public static boolean checkAvailableExternalStorage(long bytes) {
    // With >=, a request for exactly the free bytes passes.
    return getAvailableExternalStorage() >= bytes;
  }

  public static boolean checkAvailableInternalStorage(long bytes) {
    return getAvailableInternalStorage() >= bytes;
  }
}
