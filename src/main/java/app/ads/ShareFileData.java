/*
 * Builds one BatchGenerateRequest from the tasks and albums and starts the batch link request
 * inside the constructor. When the response returns, it stores the short links joined into one
 * text. Callers keep the Subscription so they can cancel it. getShareLink stays null until a
 * response arrives with at least one link.
 */
package app.ads;

import android.text.TextUtils;

import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.model.LocalVideoAlbumInfo;
import com.alvatix.premium.model.NetVideoInfo;
import com.alvatix.premium.share.request.BatchGenerateRequest;
import com.alvatix.premium.share.request.GenerateRequest;
import com.alvatix.premium.share.request.ShareLinkListResponse;
import com.alvatix.premium.share.request.SharelinkResponse;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.alvatix.util.ProductionEnv;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The items of a batch share (download tasks and downloaded albums) and their share links, one a
 * line. The links are requested from ShareLinkRepository as soon as the data is made: the ones
 * built on the device come first, and the server's replace them when they arrive.
 */
public class ShareFileData {
    /**
     * Collects one GenerateRequest for each item that has a URL; the size of its list drives
     * isBatchUrl and getCustomTitle.
     */
    private final BatchGenerateRequest request = new BatchGenerateRequest();
    /**
     * Counts every entry in the non-null lists, including null items and items skipped for lacking
     * a URL, so it can be larger than the number of requests.
     */
    private final int count;
    private final Subscription subscription;
    private String shareLink;

    public ShareFileData(List<LocalVideoAlbumInfo> files) {
        this(null, files);
    }

    public ShareFileData(List<TaskInfo> tasks, List<LocalVideoAlbumInfo> files) {
        // The link type is chosen once from the app's video-flow setting and used for both loops.
        String type = PhoenixApplication.getInstance().isNewVideoFlow() ? "watch_video" : "video";
        if (tasks != null) {
            for (TaskInfo task : tasks) {
                if (task != null) {
                    addRequest(type, task.title, task.duration, task.getContentUrl());
                }
            }
        }
        if (files != null) {
            for (LocalVideoAlbumInfo file : files) {
                NetVideoInfo info = file == null ? null : file.getNetVideoInfo();
                if (info != null) {
                    addRequest(type, info.getTitle(), info.getDuration(), info.getSource());
                }
            }
        }
        // Example: two tasks, one of them without a content URL, plus one album give count 3 but
        // only 2 requests.
        count = (tasks == null ? 0 : tasks.size()) + (files == null ? 0 : files.size());
        // When no item has a URL, nothing is sent and subscription stays null. Otherwise the
        // request is subscribed inside the constructor, so the callbacks can run after it returns
        // and set shareLink later.
        subscription = request.requests.isEmpty() ? null : new ShareLinkRepository().requestBatchShareLinks(request)
                .subscribe(new Action1<ShareLinkListResponse>() {
                    @Override
                    public void call(ShareLinkListResponse response) {
                        onLinksReady(response);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The links built before the failure stay.
                        ProductionEnv.throwExceptForDebugging(throwable);
                    }
                });
    }

    private void addRequest(String type, String title, long duration, String url) {
        // Items without a URL are skipped without notice; the title and duration are not checked.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        request.requests.add(new GenerateRequest.Builder().setType(type).setTitle(title)
                .setDuration(String.valueOf(duration)).setOriginUrl(url).build());
    }

    private void onLinksReady(ShareLinkListResponse response) {
        List<String> links = new ArrayList<>();
        // Results without a short URL are dropped, so the joined text can have fewer lines than
        // there were requests.
        for (SharelinkResponse result : response.results) {
            if (result != null && !TextUtils.isEmpty(result.shortenUrl)) {
                links.add(result.shortenUrl);
            }
        }
        // A response with no usable link leaves shareLink as it was.
        if (!links.isEmpty()) {
            shareLink = TextUtils.join("\n", links);
        }
    }

    /**
     * The link request, null when no item has a URL.
     */
    public Subscription getSubscription() {
        return subscription;
    }

    public int getCount() {
        return count;
    }

    /**
     * Whether any item has a URL to share.
     */
    public boolean isBatchUrl() {
        return !request.requests.isEmpty();
    }

    /**
     * The links, one a line; null until the first ones arrive.
     */
    public String getShareLink() {
        return shareLink;
    }

    /**
     * A single item is shared under its own title; null for several.
     */
    public String getCustomTitle() {
        return request.requests.size() == 1 ? request.requests.get(0).title : null;
    }
}
