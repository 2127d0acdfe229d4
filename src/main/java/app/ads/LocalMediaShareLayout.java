/*
 * Specializes the share sheet for downloaded audio and video. Static helpers bind a local item's
 * source, title, duration, cover and file path, then show the layout in a bottom dialog. App items
 * share in mode 0, attaching the local file to the intent; link items share in mode 1, filling a
 * plain-text intent with the share link. A WhatsApp pick may first be diverted to a
 * download-and-share popup. release starts the share-link request, and reset either reports the
 * share or runs the base cleanup.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.mobiu.browser.R;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.dialog.DownloadAndSharePopupFragment;
import com.alvatix.premium.dialog.AlvatixDialog;
import com.alvatix.premium.model.LocalVideoAlbumInfo;
import com.alvatix.premium.share.SharePopupFragment;
import com.alvatix.premium.share.view.ShareDialogLayoutImpl;
import com.brarofen.base.utils.SystemUtil;

import java.util.List;

/**
 * layout for share local audio & video item.
 * See {@link LocalMediaShareLayout#showLocalMediaShare}
 */
public class LocalMediaShareLayout extends ShareDialogLayoutImpl {

    /**
     * Stays -1 until selectTarget runs; shareToTarget treats any value but 0 as a text share.
     */
    private int shareMode = -1;

    public static AlvatixDialog showLocalVideoShare(Context context, SharePopupFragment.ShareType shareType,
                                                     LocalVideoAlbumInfo model, boolean dismissOnTouchOutside) {
        LocalMediaShareLayout layout = new LocalMediaShareLayout();
        layout.bindVideoInfo(shareType, model);
        return showDialog(context, layout, dismissOnTouchOutside);
    }

    public static AlvatixDialog showLocalMediaShare(Context context, SharePopupFragment.ShareType shareType,
                                                     LocalVideoInfoWrapper wrapper, boolean dismissOnTouchOutside) {
        LocalMediaShareLayout layout = new LocalMediaShareLayout();
        layout.bindMediaInfo(shareType, wrapper);
        return showDialog(context, layout, dismissOnTouchOutside);
    }

    private static AlvatixDialog showDialog(Context context, LocalMediaShareLayout layout,
                                             boolean dismissOnTouchOutside) {
        AlvatixDialog dialog = new AlvatixDialog.Builder(context)
                .setTheme(R.style.lm)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setGravity(Gravity.BOTTOM)
                .setAnimator(new FormatPanelAnimator())
                .setView(layout)
                .setDismissOnTouch(dismissOnTouchOutside)
                .setTag("Share Local Media Dialog")
                .build();
        // The dialog is shown at once and returned so callers can dismiss it.
        dialog.show();
        return dialog;
    }

    public void bindVideoInfo(SharePopupFragment.ShareType shareType, LocalVideoAlbumInfo model) {
        this.shareSource = "downloaded_item";
        this.shareType = shareType;
        // With a null model or no network info every field stays unset, so shareToTarget later
        // falls back to a text share.
        if (model != null && model.getNetVideoInfo() != null) {
            this.source = model.getNetVideoInfo().getSource();
            this.title = model.getNetVideoInfo().getTitle();
            this.duration = (int) model.getNetVideoInfo().getDuration();
            this.coverUrl = model.getNetVideoInfo().getCover().getL();
            this.localFilePath = model.getFilePath();
        }
    }

    public void bindMediaInfo(SharePopupFragment.ShareType shareType, LocalVideoInfoWrapper wrapper) {
        this.shareType = shareType;
        this.shareSource = "downloaded_item";
        // Same as bindVideoInfo: a null wrapper or media info leaves the fields unset.
        if (wrapper != null && wrapper.getMediaInfo() != null) {
            this.source = wrapper.getMediaInfo().getSource();
            this.title = wrapper.getMediaInfo().getTitle();
            this.duration = (int) wrapper.getMediaInfo().getDuration();
            this.coverUrl = wrapper.getMediaInfo().getCoverUrl();
            this.localFilePath = wrapper.getMediaInfo().getPath();
        }
    }

    @Override
    public void onApkItemClicked(ShareInfo info) {
        if (info == null) {
            return;
        }
        boolean show = true;
        // The popup is tried only for WhatsApp when the new video flow is off or no source is
        // bound; every other pick goes straight to a file share in mode 0.
        if (TextUtils.equals("com.whatsapp", info.title)
                && (!PhoenixApplication.getInstance().isNewVideoFlow() || TextUtils.isEmpty(source))) {
            // share directly only when the download-and-share popup could not be shown
            show = !showDownloadAndSharePopup();
        }
        if (show) {
            selectTarget(0, info);
        }
    }

    @Override
    public void onLinkItemClicked(ShareInfo info) {
        selectTarget(1, info);
    }

    public void selectTarget(int shareMode, ShareInfo info) {
        // Stored before onAppSelected because shareToTarget reads it during that same call.
        this.shareMode = shareMode;
        if (info != null) {
            onAppSelected(context, info.extras);
        }
    }

    /**
     * Shows the download-and-share popup; returns whether it was shown.
     */
    private boolean showDownloadAndSharePopup() {
        AppCompatActivity activity = SystemUtil.getCompatActivityFromContext(context);
        // Declines without a live activity or once fragment state is saved, since a fragment
        // transaction after state is saved throws.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.isStateSaved()) {
            return false;
        }
        DownloadAndSharePopupFragment popupFragment = new DownloadAndSharePopupFragment();
        popupFragment.setListener(new DownloadAndSharePopupFragment.Callback() {
            @Override
            public void onShared() {
                dismissDialog();
            }
        });
        popupFragment.setArguments(buildArgs());
        popupFragment.show(fm.beginTransaction(), "download_and_share");
        return true;
    }

    @Override
    protected boolean shareToTarget(String packageName, String className, Intent intent) {
        // mode 0 shares the local file itself
        if (shareMode == 0 && !TextUtils.isEmpty(localFilePath)) {
            ShareHelper2.attachFileStream(context, intent, localFilePath, getMimeType());
            return true;
        } else {
            // Link shares, and file shares with no path, take the text route, which defers while
            // no link exists.
            return fillTextIntent(intent);
        }
    }

    @Override
    public View createView(Context context, AlvatixDialog dialog) {
        boolean newVideoFlow = PhoenixApplication.getInstance().isNewVideoFlow();
        // With the new flow and a bound title, the display message is non-empty, so
        // startShareIntent rebuilds the text for video and audio.
        if (newVideoFlow) {
            customMessage = title;
        }

        View view = super.createView(context, dialog);

        logoImage.setVisibility(View.GONE);
        apkTitleTv.setText(getShareTitleRes());
        linkTitleTv.setText(R.string.a1w);

        return view;
    }

    @Override
    public List<ShareInfo> getShareItems() {
        switch (shareType) {
            case TYPE_AUDIO:
                return ShareHelper2.getAudioShareOptions(context);
            case TYPE_VIDEO:
                return ShareHelper2.getVideoShareOptions(context);
            default:
                // Types other than audio and video get the full option list.
                return ShareHelper2.getAllShareOptions(context);
        }
    }

    @Override
    public String getShareSubject() {
        if (shareType == SharePopupFragment.ShareType.TYPE_AUDIO) {
            return Config.getShareAudioLinkSubtitle(context.getString(R.string.a1u));
        }
        // Every type but audio, not only video, uses the video subtitle; both use the same default
        // string.
        return Config.getShareVideoLinkSubtitle(context.getString(R.string.a1u));
    }

    @Override
    public void release() {
        boolean newVideoFlow = PhoenixApplication.getInstance().isNewVideoFlow();
        // Asks with a flow-dependent atype and no video id, so reports use the built URL; nothing
        // is requested once a link exists.
        requestShareLink(newVideoFlow ? "watch_video" : "video",
                source, title, duration, shareSource, null, null, null, null);
    }

    @Override
    public void reset() {
        // With pendingDismiss set, only the report runs and the dismiss listener is dropped;
        // otherwise the base reset sends its event and unsubscribes.
        if (pendingDismiss) {
            pendingDismiss = false;
            Activity activity = SystemUtil.getActivityFromContext(context);
            ShareReporter.report(activity, shareType, shareSource, source, title, duration, coverUrl, localFilePath);
            dismissListener = null;
        } else {
            super.reset();
        }
    }

    @Override
    public void refresh() {

    }

    private Bundle buildArgs() {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("local_file_path", localFilePath);
        args.putString("target_url", source);
        args.putString("pos", shareSource);
        // Taken as is when the popup opens, so it is still empty if the link request has not
        // finished.
        args.putString("share_link", shareLink);
        args.putParcelable("share_detail_info", shareDetailInfo);
        return args;
    }

    private String getMimeType() {
        String mimeType;
        switch (shareType) {
            case TYPE_AUDIO:
                mimeType = "audio/*";
                break;
            case TYPE_VIDEO:
                mimeType = "video/*";
                break;
            default:
                mimeType = "*/*";
        }
        return mimeType;
    }

    /**
     * Matches getShareTypeTitle for video and audio but returns the resource id, with the generic
     * string for every other type.
     */
    private int getShareTitleRes() {
        int resId;
        switch (shareType) {
            case TYPE_VIDEO:
                resId = R.string.a2l;
                break;
            case TYPE_AUDIO:
                resId = R.string.a1n;
                break;
            default:
                resId = R.string.a2i;
        }
        return resId;
    }
}
