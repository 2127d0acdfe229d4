/*
 * Builds a URL-type share panel from the caller's video fields and shows it as a bottom dialog.
 * Whatever app the user picks, the share goes through the text-intent path. When the panel calls
 * release(), the layout asks for a share link using its stored link type, source URL, title,
 * duration and entrance.
 */
package app;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;

import com.alvatix.premium.dialog.AlvatixDialog;
import com.alvatix.premium.share.SharePopupFragment;
import com.alvatix.premium.share.view.SysShareDialogLayoutImpl;
import com.alvatix.premium.views.CommonPopupView;
import com.brarofen.base.utils.TextUtil;
import com.mobiu.browser.R;

import app.ads.FormatPanelAnimator;
import app.ads.ShareAppInfo;

/**
 * Shares a web video's link: the apps that take text, paged, in a bottom dialog. The link is the
 * given one, or else the one ShareLinkRepository makes for the URL once the panel is shown; the
 * text sent is the title, the share subject and the link.
 */
public class NetworkShareLayout extends SysShareDialogLayoutImpl {
    /**
     * Kept only so that release() can pass it on to requestShareLink.
     */
    private String linkType;

    /**
     * Does nothing without an activity that is still running.
     */
    public static AlvatixDialog showNetworkShare(Activity activity, String entrance, String linkType, String url,
                                                 String creatorName, String creatorId, String shareLink,
                                                 String customTitle, String title, String thumbnail,
                                                 String durationText, String referrer, String taskId,
                                                 CommonPopupView.OnDismissListener dismissListener) {
        // Returns null instead of a dialog so that no window is attached to a dying activity.
        // Callers must allow for a null result.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        NetworkShareLayout layout = new NetworkShareLayout();
        layout.shareType = SharePopupFragment.ShareType.TYPE_URL;
        layout.shareSource = entrance;
        layout.linkType = linkType;
        layout.source = url;
        layout.shareLink = shareLink;
        layout.customMessage = customTitle;
        layout.title = title;
        layout.coverUrl = thumbnail;
        // The duration text is parsed to seconds and narrowed to int. For example, a text of 1:30
        // would give 90 if parseFormatTimeForSeconds reads minutes and seconds.
        layout.duration = (int) TextUtil.parseFormatTimeForSeconds(durationText);
        layout.sharePageUrl = referrer;
        layout.dismissListener = dismissListener;
        // The bottom gravity, the panel animator and the tag are fixed here, and the layout
        // becomes the dialog's only view.
        AlvatixDialog dialog = new AlvatixDialog.Builder(activity)
                .setTheme(R.style.lm)
                .setGravity(Gravity.BOTTOM)
                .setAnimator(new FormatPanelAnimator())
                .setView(layout)
                .setTag("Share Network Dialog")
                .build();
        dialog.show();
        return dialog;
    }

    @Override
    public void onShareItemClicked(ShareAppInfo itemInfo) {
        // Delegates to the shared selection path, using the context the base layout holds.
        onAppSelected(context, itemInfo);
    }

    @Override
    protected boolean shareToTarget(String packageName, String className, Intent intent) {
        // The chosen package and class are ignored. The result depends only on whether the text
        // intent could be filled.
        return fillTextIntent(intent);
    }

    /**
     * The panel is in place: the link is fetched unless one was given.
     */
    @Override
    public void release() {
        // The four trailing arguments are passed as null, so only the link type, source, title,
        // duration and entrance feed the request.
        requestShareLink(linkType, source, title, duration, shareSource, null, null, null, null);
    }

    /**
     * Deliberately empty, so the base refresh behaviour does not run for this layout.
     */
    @Override
    public void refresh() {
    }
}
