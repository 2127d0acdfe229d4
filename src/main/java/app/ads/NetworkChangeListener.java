package app.ads;

import android.net.NetworkInfo;

import com.alvatix.exoplayer.impl.VideoPlayInfo;
import com.alvatix.premium.receiver.ReceiverMonitor;
import com.brarofen.base.utils.NetworkUtil;

/**
 * Reloads the bound play info when the network state changes.
 */
public class NetworkChangeListener implements ReceiverMonitor.NetworkObserver {

    private VideoPlayInfo playInfo;
    private NetworkInfo lastNetworkInfo;

    public NetworkChangeListener(VideoPlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {
        // The first call only records a baseline. Later calls reload whenever the new state
        // differs from that first one.
        if (lastNetworkInfo == null) {
            lastNetworkInfo = networkInfo;
            return;
        }
        if (playInfo != null && !NetworkUtil.isNetworkStateEquals(networkInfo, lastNetworkInfo)) {
            playInfo.reload();
        }
    }
}
