/*
 * Builds the intent that reopens a played video in the app's web-view activity.
 */
package app.ads;

import android.content.Intent;
import android.net.Uri;

import com.alvatix.exoplayer.impl.VideoDetailInfo;
import com.alvatix.premium.activity.YoutubeVideoWebViewActivity;
import com.alvatix.premium.app.PhoenixApplication;

public final class VideoPlayUtil {
    private VideoPlayUtil() {
    }

    /**
     * The intent that plays the video again: its page in the app's video browser.
     */
    public static Intent buildPlayIntent(VideoDetailInfo info) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.url));
        // setClass makes the intent explicit, so this ACTION_VIEW goes to
        // YoutubeVideoWebViewActivity rather than to any app that handles the url.
        intent.setClass(PhoenixApplication.getAppContext(), YoutubeVideoWebViewActivity.class);
        intent.putExtra("title", info.title);
        return intent;
    }
}
