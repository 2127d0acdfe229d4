/*
 * Reads the utm_campaign string from the application meta-data in this package's manifest. It
 * returns null when the package can't be found or the manifest has no meta-data bundle.
 */
package com.brarofen.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ApkUtils {

  /** The utm_campaign meta-data this APK was built with, or null. */
  public static String getUTMCampaign(Context context) {
    try {
      ApplicationInfo info = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      return info.metaData == null ? null : info.metaData.getString("utm_campaign");
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }
}
