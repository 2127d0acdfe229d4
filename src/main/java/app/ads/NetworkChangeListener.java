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
    private boolean hasBaseline;

    public NetworkChangeListener(VideoPlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {
        // The first call only records a baseline. Later calls reload whenever the new state
        // differs from the previously recorded one.
        // The recorded state is null while offline, so a flag tells whether one was recorded.
        if (!hasBaseline) {
            hasBaseline = true;
            lastNetworkInfo = networkInfo;
            return;
        }
        if (playInfo != null && !NetworkUtil.isNetworkStateEquals(networkInfo, lastNetworkInfo)) {
            playInfo.reload();
        }
        lastNetworkInfo = networkInfo;
    }
}
