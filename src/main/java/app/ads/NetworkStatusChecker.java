/*
 * Maps the active network to a download network status. No connectivity service or no active
 * network gives NO_CONNECTION, and mobile gives MOBILE_CONNECTED. Wi-Fi gives WIFI_CONNECTED
 * unless NetworkUtil reports a hotspot.
 */
package app.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.download.listener.NetworkStatusStub;

public class NetworkStatusChecker implements NetworkStatusStub {

    private Context context;

    public NetworkStatusChecker(Context context) {
        this.context = context;
    }

    @Override
    public NetworkStatus getNetworkStatus() {
        ConnectivityManager mag = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mag == null) {
            return NetworkStatus.NETWORK_NO_CONNECTION;
        }
        NetworkInfo info = mag.getActiveNetworkInfo();
        if (info == null) {
            return NetworkStatus.NETWORK_NO_CONNECTION;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NetworkStatus.NETWORK_MOBILE_CONNECTED;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            // A Wi-Fi hotspot counts as a mobile connection.
            if (NetworkUtil.checkWifiIsHotSpot(context)) {
                return NetworkStatus.NETWORK_MOBILE_CONNECTED;
            }
            return NetworkStatus.NETWORK_WIFI_CONNECTED;
        }

        // Ethernet, Bluetooth, VPN and any other type count as no connection.
        return NetworkStatus.NETWORK_NO_CONNECTION;
    }
}
