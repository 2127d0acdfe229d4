/*
 * Answers connectivity questions about the ConnectivityManager's active network. Most checks read
 * its NetworkInfo, isInternetAccessible also reads the NetworkCapabilities of the active Network,
 * and getNetworkCategoryName maps the cellular subtype to a generation. The public checks return
 * false or "" when no network is active. Every call asks the system service again, so nothing is
 * cached between calls.
 */
package com.brarofen.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Connectivity checks on the active network.
 */
public class NetworkUtil {

  private static NetworkInfo getActiveNetworkInfo(Context context) {
    ConnectivityManager manager = getConnectivityManager(context);
    // getSystemService can return null, and getActiveNetworkInfo returns null when no network is
    // active.
    return manager == null ? null : manager.getActiveNetworkInfo();
  }

  private static ConnectivityManager getConnectivityManager(Context context) {
    return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  public static boolean isNetworkConnected(Context context) {
    NetworkInfo info = getActiveNetworkInfo(context);
    // isConnected is false while a network is still connecting or is suspended, so those states
    // count as offline.
    return info != null && info.isConnected();
  }

  public static boolean isWifiConnected(Context context) {
    NetworkInfo info = getActiveNetworkInfo(context);
    // Only TYPE_WIFI passes, so an active ethernet or VPN network reports false.
    return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
  }

  /** Connected, and the network offers internet where the platform tells its capabilities. */
  public static boolean isInternetAccessible(Context context) {
    if (!isNetworkConnected(context)) {
      return false;
    }
    // There is no new null check here, because isNetworkConnected just returned true, and that
    // needs a manager.
    ConnectivityManager manager = getConnectivityManager(context);
    Network network = manager.getActiveNetwork();
    NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
    // When the network has no capabilities to read, being connected is enough; when it has them,
    // NET_CAPABILITY_INTERNET decides.
    return capabilities == null
        || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
  }

  /** A metered Wi-Fi network, such as a phone's hotspot. */
  public static boolean checkWifiIsHotSpot(Context context) {
    // The platform's metered flag decides, so any Wi-Fi marked metered counts, not only a hotspot.
    return isWifiConnected(context) && getConnectivityManager(context).isActiveNetworkMetered();
  }

  /** Same type, subtype and state; two nulls are equal. */
  public static boolean isNetworkStateEquals(NetworkInfo info1, NetworkInfo info2) {
    if (info1 == null || info2 == null) {
      return info1 == info2;
    }
    // Switching from Wi-Fi to mobile, changing the cellular subtype, or going from connecting to
    // connected all count as different states.
    return info1.getType() == info2.getType()
        && info1.getSubtype() == info2.getSubtype()
        && info1.getState() == info2.getState();
  }

  /** "WiFi", the mobile generation ("2G" to "5G"), "Mobile" for another cellular kind, else "". */
  public static String getNetworkCategoryName(Context context) {
    NetworkInfo info = getActiveNetworkInfo(context);
    if (info == null || !info.isConnected()) {
      return "";
    }
    // Only Wi-Fi is named by its type. Any other connected type, such as ethernet, goes on to the
    // subtype switch and, with a subtype not listed, ends as "Mobile".
    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
      return "WiFi";
    }
    switch (info.getSubtype()) {
      case TelephonyManager.NETWORK_TYPE_GPRS:
      case TelephonyManager.NETWORK_TYPE_EDGE:
      case TelephonyManager.NETWORK_TYPE_CDMA:
      case TelephonyManager.NETWORK_TYPE_1xRTT:
      case TelephonyManager.NETWORK_TYPE_IDEN:
        return "2G";
      case TelephonyManager.NETWORK_TYPE_UMTS:
      case TelephonyManager.NETWORK_TYPE_EVDO_0:
      case TelephonyManager.NETWORK_TYPE_EVDO_A:
      case TelephonyManager.NETWORK_TYPE_EVDO_B:
      case TelephonyManager.NETWORK_TYPE_HSDPA:
      case TelephonyManager.NETWORK_TYPE_HSUPA:
      case TelephonyManager.NETWORK_TYPE_HSPA:
      case TelephonyManager.NETWORK_TYPE_HSPAP:
      case TelephonyManager.NETWORK_TYPE_EHRPD:
        return "3G";
      case TelephonyManager.NETWORK_TYPE_LTE:
        return "4G";
      case TelephonyManager.NETWORK_TYPE_NR:
        return "5G";
      default:
        // Subtypes not listed above, including NETWORK_TYPE_UNKNOWN, land here.
        return "Mobile";
    }
  }
}
