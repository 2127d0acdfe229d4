/*
 * Each dispatch resolves the link, checks the context and the link, and makes one navigation call.
 * A download needs an Activity; a share accepts any Context.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.share.SharePopupFragment;

/**
 * Carries out what a page asks through JsBridge: a download opens the format choice for the
 * video, a share opens the share sheet. A link the page leaves out is the page's own url.
 */
public class ActionDispatcher {
    /**
     * May be null. Then an action without a link has no fallback and is dropped.
     */
    private final JsBridge jsBridge;

    public ActionDispatcher(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    public void dispatch(Activity activity, DownloadAction action) {
        String url = orPageUrl(action.getUrl());
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        NavigationManager.openVideoUrl(activity, url, action.getTitle());
    }

    public void dispatch(Context context, ShareAction action) {
        String url = orPageUrl(action.getUrl());
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The last argument tags where the share came from.
        SharePopupFragment.shareWebPage(context, url, action.getTitle(), "webview_jsbridge");
    }

    private String orPageUrl(String url) {
        if (TextUtils.isEmpty(url) && jsBridge != null) {
            return jsBridge.getPageUrl();
        }
        return url;
    }
}
