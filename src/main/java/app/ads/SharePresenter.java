/*
 * Turns a LocalVideoInfoWrapper into a share action. The constructor maps the wrapper's media type
 * to a ShareType once, and execute, as a CardAction, passes the wrapper to SharePopupFragment only
 * for audio or video.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.alvatix.premium.share.SharePopupFragment;

public class SharePresenter implements CardAction {

    private SharePopupFragment.ShareType shareType;
    private Context context;
    private LocalVideoInfoWrapper shareData;

    public SharePresenter(Activity activity, LocalVideoInfoWrapper result) {
        this.context = activity;
        shareData = result;
        shareType = resolveShareType(result);
    }

    /**
     * Media type 2 maps to audio and 3 maps to video; a null wrapper, null media info or any other
     * value gives TYPE_UNKNOWN.
     */
    private SharePopupFragment.ShareType resolveShareType(LocalVideoInfoWrapper shareResult) {
        if (shareResult == null || shareResult.getMediaInfo() == null) {
            return SharePopupFragment.ShareType.TYPE_UNKNOWN;
        }
        if (shareResult.getMediaInfo().getMediaType() == 2) {
            return SharePopupFragment.ShareType.TYPE_AUDIO;
        } else if (shareResult.getMediaInfo().getMediaType() == 3) {
            return SharePopupFragment.ShareType.TYPE_VIDEO;
        } else {
            return SharePopupFragment.ShareType.TYPE_UNKNOWN;
        }
    }

    @Override
    public void execute() {
        if (shareType != SharePopupFragment.ShareType.TYPE_VIDEO && shareType != SharePopupFragment.ShareType.TYPE_AUDIO) {
            return;
        }
        // isValid is checked on every execute call rather than at construction, so the same
        // presenter shares or does nothing depending on the wrapper's state at that moment.
        if (shareData == null || !shareData.isValid()) {
            return;
        }
        if (shareData.getMediaInfo() == null) {
            return;
        }
        SharePopupFragment.shareDownloadedTask(context, shareType, shareData);
    }
}
