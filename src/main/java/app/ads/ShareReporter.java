/*
 * A static helper that passes one downloaded item to NetworkShareLayout.showNetworkShare. It picks
 * the link type from the app's video-flow setting and formats the duration for display.
 */
package app.ads;

import android.app.Activity;

import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.share.SharePopupFragment;
import com.brarofen.base.utils.TextUtil;

import app.NetworkShareLayout;

/**
 * Follows the "system share" of a downloaded file once its share dialog has closed: the file's
 * link goes to any app that takes text, in the system share dialog.
 */
public class ShareReporter {

    public static void report(Activity activity, SharePopupFragment.ShareType shareType, String shareSource, String source,
                              String title, int duration, String coverUrl, String localFilePath) {
        String linkType = PhoenixApplication.getInstance().isNewVideoFlow() ? "watch_video" : "video";
        // duration is in seconds; multiplying by 1000L makes the product a long, so large values
        // can't overflow int; for example, 3600 becomes 3600000 milliseconds.
        NetworkShareLayout.showNetworkShare(activity, shareSource, linkType, source, null, null, null, null, title,
                coverUrl, TextUtil.formatTimeMillis(duration * 1000L), null, null, null);
    }
}
