/*
 * Share panel for a batch of tasks and files. setupTasks fixes the share type to batch URL, wraps
 * both lists in ShareFileData and derives the count title and subscription from it. The header and
 * shareTo then read that data.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mobiu.browser.R;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.model.LocalVideoAlbumInfo;
import com.alvatix.premium.share.SharePopupFragment;
import com.alvatix.taskManager.datasets.TaskInfo;

import java.util.List;

public class ShareTaskFragment extends SharePopupFragment {

    private ShareFileData fileData;

    /**
     * fileData must be set before getCountTitle and adoptLinkSubscription read it.
     */
    public void setupTasks(List<TaskInfo> tasks, List<LocalVideoAlbumInfo> files, String entrance) {
        shareType = ShareType.TYPE_BATCH_URL;
        this.entrance = entrance;
        fileData = new ShareFileData(tasks, files);
        title = getCountTitle();
        customTitle = title;
        adoptLinkSubscription();
        this.setShareDetail(null, null, null, null, entrance, null);
    }


    private void adoptLinkSubscription() {
        subscription = fileData.getSubscription();
    }

    @Override
    public void onHeaderCreated() {

        super.onHeaderCreated();
        // Runs after the superclass hook, then binds the count item to headerView when it is
        // present.
        addInfoHeader(headerView);

    }

    private void addInfoHeader(View headerView) {
        ShareItem item = new ShareItem(
                R.drawable.gd,
                1,
                getCountTitle(),
                null, getShareLabel(shareType));
        if (headerView != null) {
            ShareViews.bindItem(headerView, item);

        }
    }


    /**
     * Falls back to a count of 0 while fileData is still null, e.g. if the header is built before
     * setupTasks.
     */
    private String getCountTitle() {
        Context context = PhoenixApplication.getInstance();
        return context.getString(R.string.a6i, fileData == null ? 0 : fileData.getCount());
    }

    @Override
    public boolean shareTo(String message, String targetName, Intent intent) {
        // Only a batch-URL data set changes the action, link and title; any other case goes to
        // prepareIntent unchanged.
        if (fileData.isBatchUrl()) {
            intent.setAction(Intent.ACTION_SEND);
            shareLink = fileData.getShareLink();
            if (!TextUtils.isEmpty(fileData.getCustomTitle())) {
                customTitle = fileData.getCustomTitle();
            }
        }
        return prepareIntent(intent);
    }
}
