/*
 * Treats the network as blocked when a connection exists but NetworkUtil finds the internet
 * unreachable.
 */
package app.ads;

import android.content.Context;

import com.brarofen.base.utils.NetworkUtil;

/**
 * Tells whether the network is blocked: connected, but the internet cannot be reached.
 */
public class NetworkStatus {
  private final Context context;

  public NetworkStatus(Context context) {
    this.context = context.getApplicationContext();
  }

  public boolean isBlocked() {
    // Connectivity is checked first, so with no connection the internet check is skipped and the
    // answer is false.
    return NetworkUtil.isNetworkConnected(context) && !NetworkUtil.isInternetAccessible(context);
  }
}
