/*
 * Share panel for a batch of local files. setupFiles records each file's path, adds its size to a
 * running total, wraps the list in ShareFileData and takes the count title and subscription from
 * it. The header built in onActivityCreated then shows that count and the formatted size. In
 * shareTo, a selected tab sends every existing file as a multi-stream intent; otherwise a
 * batch-URL data set puts its link and title on the intent before the superclass prepareIntent
 * finishes it.
 */
package app.ads;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mobiu.browser.R;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.model.LocalVideoAlbumInfo;
import com.alvatix.premium.share.SharePopupFragment;
import com.alvatix.premium.utils.tooltip.SnapTooltip;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.base.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ShareFileFragment extends ShareTabFragment {

    private final List<String> filePaths = new ArrayList<>();
    long totalSize = 0;
    private ShareFileData fileData;

    /**
     * Must run before the header is built, since buildCountTitle and buildSizeText read filePaths
     * and totalSize; null entries add no path or size but still go to ShareFileData.
     */
    public void setupFiles(List<LocalVideoAlbumInfo> files, String entrance) {
        this.entrance = entrance;

        for (LocalVideoAlbumInfo albumInfo : files) {
            if (albumInfo == null) {
                continue;
            }
            String path = albumInfo.getFilePath();
            filePaths.add(path);
            totalSize += FileUtil.getFileSize(path);
        }
        // fileData has to exist before adoptLinkSubscription reads it and before shareTo runs.
        this.fileData = new ShareFileData(files);
        title = buildCountTitle();
        customTitle = title;
        adoptLinkSubscription();
        this.setShareDetail(null, null, null, null, entrance, null);
    }

    private void adoptLinkSubscription() {
        subscription = fileData.getSubscription();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addInfoHeader(headerView);
    }


    private void addInfoHeader(View headerView) {

        ShareItem item = new ShareItem(
                R.drawable.gd,
                1,
                buildCountTitle(),
                buildSizeText(),
                null);

        // Without a header view the item is built but nothing is shown.
        if (headerView != null) {
            setupTabs(headerView, item);
        }

    }

    private String buildCountTitle() {
        return PhoenixApplication.getInstance().getString(R.string.a6i, filePaths.size());
    }

    private String buildSizeText() {
        return PhoenixApplication.getInstance().getString(R.string.bz, TextUtil.formatSizeInfo(totalSize));
    }

    @Override
    List<ShareTarget> createShareTargets() {
        List<ShareTarget> noGroups = new ArrayList<>();
        noGroups.add(new ShareTarget(PhoenixApplication.getInstance().getString(R.string.a05), "*/*", true));
        noGroups.add(new ShareTarget(R.string.a2g, "text/plain"));
        return noGroups;
    }

    @Override
    public boolean shareTo(String message, String targetName, Intent intent) {
        // This branch returns true without calling prepareIntent; if none of the paths exist,
        // attachFileList adds no stream and sets no type.
        if (selectedTabFlag) {
            shareType = SharePopupFragment.ShareType.TYPE_BATCH_FILE;
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            ShareHelper2.attachFileList(getContext(), intent, filePaths);
            return true;
        }
        if (fileData.isBatchUrl()) {
            shareType = SharePopupFragment.ShareType.TYPE_BATCH_URL;
            intent.setAction(Intent.ACTION_SEND);
            shareLink = fileData.getShareLink();
            // An empty custom title keeps the count title set in setupFiles.
            if (!TextUtils.isEmpty(fileData.getCustomTitle())) {
                customTitle = fileData.getCustomTitle();
            }
        }
        return prepareIntent(intent);
    }


    @Override
    public void onStart() {
        super.onStart();

        // Anchors the delayed tooltip on the first tab; two seconds convert to 2000 ms, cast to
        // int for showDelayed.
        SnapTooltip.SHARE_FILE.showDelayed(getView(), ViewInflater.getTabView(tabLayout, 0),
                (int) TimeUnit.SECONDS.toMillis(2));


    }

    @Override
    public void onResume() {
        super.onResume();

}

}
