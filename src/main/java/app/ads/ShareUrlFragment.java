/*
 * Share popup for a URL, filled in one of two ways before it is shown. setShareData supplies a
 * known title, thumbnail, duration and ids. setShareUrl supplies only the URL, sorts it as channel
 * or video and marks it for extraction. onCreate restores the fragment's own fields and passes
 * them to shareWithDetails. onActivityCreated then fills the header: known data at once,
 * unsupported URLs as a generic entry, and other URLs once an extraction task returns video info.
 */
package app.ads;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mobiu.browser.R;
import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.share.SharePopupFragment;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.TextUtil;
import com.brarofen.base.utils.UrlUtil;

/**
 * 分享 URL
 */
public class ShareUrlFragment extends SharePopupFragment {

    private String linkType;
    private String videoId;
    private String feedSourceId;
    private String specialId;
    /**
     * True when only a URL is known and the header must be filled from extracted video info; it
     * picks the branch taken in onActivityCreated.
     */
    private boolean needExtract = false;
    /**
     * The running extraction task, which releaseExtractTask cancels when the fragment stops or is
     * dismissed.
     */
    private ExtractHandle extractHandle;
    private String videoCount;
    private String subscriberStr;

    public void setShareData(String entrance, String linkType, String targetUrl, String title, String thumbnail,
                             String durationText, String videoId, String feedSourceId, String specialId, String listId, String creatorName,
                             String videoCount) {
        // An empty target URL leaves all earlier state untouched.
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }

        needExtract = false;
        this.entrance = entrance;
        this.shareType = ShareType.TYPE_URL;
        this.referrer = targetUrl;
        this.title = title;
        this.thumbnail = thumbnail;
        this.durationSeconds = (int) TextUtil.parseFormatTimeForMilliseconds(durationText);
        this.durationText = durationText;
        this.linkType = linkType;
        this.videoId = videoId;
        this.feedSourceId = feedSourceId;
        this.specialId = specialId;
        this.creatorId = listId;
        this.creatorName = creatorName;
        this.primaryLink = videoCount;
        this.videoCount = videoCount;
    }

    /**
     * 只有 targetUrl，需要解析是否为视频或者是否能拿到信息
     */
    public void setShareUrl(String targetUrl, String title, String entrance) {
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        needExtract = true;
        this.entrance = entrance;
        this.shareType = ShareType.TYPE_URL;
        this.referrer = targetUrl;
        this.title = title;
        this.thumbnail = null;
        this.durationSeconds = -1;
        this.durationText = null;
        this.videoId = null;
        // Channel URLs get type channel. Everything else is a video whose type depends on the new
        // video flow, and LocalShareLinkSource rewrites only the watch_video type.
        if (CodecOriginApplier.isChannelUrl(targetUrl)) {
            this.linkType = "channel";
        } else {
            this.linkType = PhoenixApplication.getInstance().isNewVideoFlow() ? "watch_video" : "video";
        }
        this.feedSourceId = null;
        this.specialId = null;
    }

    @Override
    public boolean shareTo(String packageName, String activityName, Intent intent) {
        // Sharing to any app only prepares the intent; the target package and activity are not
        // used.
        return prepareIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved fields are read back before shareWithDetails, so after recreation it gets the
        // saved values and not the defaults.
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            linkType = savedInstanceState.getString("link_type");
            videoId = savedInstanceState.getString("video_id");
            feedSourceId = savedInstanceState.getString("feed_source_id");
            specialId = savedInstanceState.getString("special_id");
            needExtract = savedInstanceState.getBoolean("need_extract");
            videoCount = savedInstanceState.getString("video_count");
            subscriberStr = savedInstanceState.getString("subscriber_str");
        }
        shareWithDetails(linkType, referrer, title, durationSeconds, entrance, videoId, feedSourceId, specialId, primaryLink);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("link_type", linkType);
        outState.putString("video_id", videoId);
        outState.putString("feed_source_id", feedSourceId);
        outState.putString("special_id", specialId);
        // needExtract is saved so a recreated fragment takes the same branch in onActivityCreated.
        outState.putBoolean("need_extract", needExtract);
        outState.putString("video_count", videoCount);
        outState.putString("subscriber_str", subscriberStr);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data given through setShareData is shown directly, without extraction.
        if (!needExtract) {
            showUrlEntry(title, thumbnail, 2, durationText);
            return;
        }

        // check url format
        if (!PhoenixApplication.getExtractor().isUrlSupported(referrer) || CodecOriginApplier.shouldSkipExtract(referrer)) {
            showVideoEntry(referrer, R.drawable.h3, 1, -1);
            return;
        }

        // When the task delivers its result, showVideoInfo replaces the header entry.
        extractHandle = new VideoInfoExtractTask(PhoenixApplication.getExtractor(), referrer) {
            @Override
            protected void onVideoInfoExtracted(VideoInfo videoInfo) {
                ShareUrlFragment.this.showVideoInfo(videoInfo);
            }
        }.execute();
    }

    private void showVideoInfo(VideoInfo videoInfo) {
        // A null result leaves the header unchanged.
        if (videoInfo == null) {
            return;
        }
        // The duration is multiplied by 1000 so that formatTimeMillis receives milliseconds.
        showUrlEntry(videoInfo.getTitle(), videoInfo.getThumbnailUrl(), 2,
                TextUtil.formatTimeMillis(videoInfo.getDuration() * 1000L));
    }

    private void showVideoEntry(String targetUrl, int thumbnail, int type, long durationMillis) {
        // Both entry methods do nothing until the header view exists.
        if (null == headerView) {
            return;
        }

        String durationText = buildSubtitle(TextUtil.formatTimeMillis((durationMillis < 0 ? 0 : durationMillis) * 1000));
        ShareItem item = new ShareItem(thumbnail, type, targetUrl, durationText, getShareLabel(shareType));
        ShareViews.bindItem(headerView, item);
    }

    private void showUrlEntry(String title, String thumbnail, int type, String durationText) {
        if (null == headerView) {
            return;
        }
        durationText = buildSubtitle(durationText);
        ShareItem item = new ShareItem(thumbnail, type, title, durationText, getShareLabel(shareType));
        ShareViews.bindItem(headerView, item);
        // Channel links, and restricted URLs while CodecOriginApplier reports a restricted
        // context, show the entry without the extra share view.
        if (TextUtils.equals(linkType, "channel")
                || CodecOriginApplier.isRestrictedUrl(referrer) && CodecOriginApplier.isRestricted(PhoenixApplication
                .getAppContext())) {
            return;
        }
        ShareViews.setupShareView(this, headerView, shareType, buildShareArgs());
    }

    private Bundle buildShareArgs() {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("target_url", referrer);
        bundle.putString("pos", entrance);
        bundle.putParcelable("share_detail_info", detailInfo);
        return bundle;
    }

    /**
     * Builds the secondary text shown in the share header.
     */
    private String buildSubtitle(String durationText) {
        // The debug check runs on every subtitle build. Channel URLs are tested before user URLs,
        // and any other URL gets the duration-and-source text.
        reportMissingTargetUrl();
        if (CodecOriginApplier.isChannelUrl(referrer)) {
            return buildChannelSubtitle();
        }
        if (CodecOriginApplier.isUserUrl(referrer)) {
            return buildUserSubtitle();
        }
        return buildPlainText(durationText);
    }

    // Reports a missing target url in debug builds.
    private void reportMissingTargetUrl() {
        if (TextUtils.isEmpty(referrer)) {
            ProductionEnv.throwExceptForDebugging(new IllegalStateException("title = " + title + ", videoId = "
                    + videoId + ", entrance = " + entrance + ", thumbnail = " + thumbnail + ", listId = "
                    + creatorName + "\uff0c linkType = " + linkType + ", filePath = " +
                    filePath + ", needExtract = " + needExtract));
        }
    }

    private String buildUserSubtitle() {
        StringBuilder builder = new StringBuilder();
        return appendSegment(appendSegment(builder, subscriberStr), UrlUtil.getSourceFromUrl(referrer)).toString();
    }

    private String buildChannelSubtitle() {
        StringBuilder builder = new StringBuilder();
        // The video count is put into the string resource before the source is appended.
        String video = getString(R.string.a9y, videoCount);
        return appendSegment(appendSegment(builder, video), UrlUtil.getSourceFromUrl(referrer)).toString();
    }

    private String buildPlainText(String durationText) {
        StringBuilder builder = new StringBuilder();
        // A duration of 00:00 is left out, so only the source is shown.
        if (!TextUtils.isEmpty(durationText) && !"00:00".equals(durationText)) {
            builder = appendSegment(builder, durationText);
        }
        final String platform = UrlUtil.getSourceFromUrl(referrer);
        return appendSegment(builder, platform)
                .toString();
    }

    @Override
    public void onDismiss() {
        releaseExtractTask();
        super.onDismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
        releaseExtractTask();
    }

    /**
     * Only an unfinished task is cancelled and its handle cleared, so a second call from onStop or
     * onDismiss finds nothing to cancel.
     */
    private void releaseExtractTask() {
        if (extractHandle != null && !extractHandle.isDone()) {
            extractHandle.cancel();
            extractHandle = null;
        }
    }

}
