/*
 * Builds share links on the device without a network call. A single request yields one response
 * with the rewritten link and a description. A batch request sends each entry through the same
 * rewrite and gathers the links into one list response. A link is rewritten only when the app's
 * new video flow is on and the type is watch_video. The URL is then sorted as channel, playlist or
 * video, a format for that kind is read from the pref.switches preferences, and the extracted id
 * is put into it. Every failed step falls back to the original URL.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.mobiu.browser.R;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.share.request.BatchGenerateRequest;
import com.alvatix.premium.share.request.GenerateRequest;
import com.alvatix.premium.share.request.ShareLinkListResponse;
import com.alvatix.premium.share.request.SharelinkResponse;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.utils.SystemUtil;

import java.util.Locale;

import rx.Observable;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;

public class LocalShareLinkSource implements ShareLinkSource {

    @Override
    public Observable<SharelinkResponse> requestShareLink(String udid, String type, String originUrl, String title, int duration, String position, String videoId, String feedSourceId, String specialId) {
        // The link is built before the description because the change-log description includes it.
        String shareUrl = buildShareUrl(type, originUrl);
        return Observable.just(new SharelinkResponse(shareUrl, buildDescription(position, shareUrl, title)));
    }

    public Observable<ShareLinkListResponse> requestBatchShareLinks(final BatchGenerateRequest request) {
        // A null request, or one whose list is null or empty, is dropped by the filter, so nothing
        // reaches the later stages.
        return Observable.just(request).filter(new Func1<BatchGenerateRequest, Boolean>() {
            @Override
            public Boolean call(BatchGenerateRequest request) {
                return request != null && request.requests != null && request.requests.size() > 0;
            }
        }).flatMap(new Func1<BatchGenerateRequest, Observable<GenerateRequest>>() {
            @Override
            public Observable<GenerateRequest> call(BatchGenerateRequest batchGenerateRequest) {
                // Each entry is emitted in list order, so the collected results keep the order of
                // the requests.
                return Observable.from(batchGenerateRequest.requests);
            }
        }).map(new Func1<GenerateRequest, String>() {
            @Override
            public String call(GenerateRequest generateRequest) {
                return buildShareUrl(generateRequest.type, generateRequest.originUrl);
            }
        }).collect(new Func0<ShareLinkListResponse>() {
            @Override
            public ShareLinkListResponse call() {
                return new ShareLinkListResponse();
            }
        }, new Action2<ShareLinkListResponse, String>() {
            @Override
            public void call(ShareLinkListResponse response, String s) {
                // Batch results get an empty description; only the single-link path builds one.
                response.results.add(new SharelinkResponse(s, ""));
            }
        });
    }

    /**
     * Every early return gives back the original URL unchanged, so the caller gets a link even
     * when no format or id is found. Example: with the flow on, type watch_video and a URL
     * containing /channel/UC1/videos, the channel format is read. If none is stored it is empty
     * and the URL is returned as it is; otherwise the format's %s is replaced by UC1.
     */
    private String buildShareUrl(String type, String originUrl) {
        if (!PhoenixApplication.getInstance().isNewVideoFlow()) {
            return originUrl;
        }
        if (!"watch_video".equals(type)) {
            return originUrl;
        }

        String format = getUrlFormat(originUrl);
        if (TextUtils.isEmpty(format)) {
            return originUrl;
        }

        final String sourceId = getSourceId(originUrl);
        if (TextUtils.isEmpty(sourceId)) {
            return originUrl;
        }

        // A fixed locale keeps the formatted link from depending on the device's locale.
        return String.format(Locale.US, format, sourceId);
    }


    private static String getUrlFormat(String url) {
        if (!PhoenixApplication.getInstance().isNewVideoFlow()) {
            return "";
        }
        // Channel and playlist formats default to empty, so those URLs
        // stay as they are unless a format is stored.
        SharedPreferences sp = GlobalConfig.getAppContext().getSharedPreferences("pref.switches", Context.MODE_PRIVATE);
        // Channel is tested before playlist, so a URL that matches both patterns is treated as a
        // channel.
        if (isChannelUrl(url)) {
            return sp.getString("key.share_channel_url_format", "");
        } else if (isPlaylistUrl(url)) {
            return sp.getString("key.share_playlist_url_format", "");
        } else {
            // Only the video kind has a non-empty default, so plain video links are rewritten even
            // when no format is stored.
            return sp.getString("key.share_video_url_format", "https://www.share-link.example/watch?v=%s");
        }
    }

    private static boolean isChannelUrl(String url) {
        return !TextUtils.isEmpty(url) && url.contains("/channel/");
    }

    private static boolean isPlaylistUrl(String url) {
        return !TextUtils.isEmpty(url) && url.contains("/playlist?list=");
    }

    /**
     * Uses the same order of checks as getUrlFormat, so the id matches the format chosen for the
     * URL.
     */
    private String getSourceId(String url) {
        if (isChannelUrl(url)) {
            return getChannelId(url);
        } else if (isPlaylistUrl(url)) {
            return getPlaylistId(url);
        } else {
            return getVideoId(url);
        }
    }


    private static String getVideoId(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return CodecOriginApplier.extractVideoId(url);
    }

    private static String getPlaylistId(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        // getQueryParameter returns null when there is no list parameter; buildShareUrl treats
        // null like empty and keeps the original URL.
        String playlistId = uri.getQueryParameter("list");
        return playlistId;
    }

    private static String getChannelId(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String channelId = "";
        String keyString = "channel/";
        // Takes the text after the first channel/ up to the next slash or the end. Example:
        // .../channel/UC1/videos gives UC1, while a URL ending in channel/ fails the start check
        // and gives an empty id.
        int channelIndex = url.indexOf(keyString);
        if (channelIndex >= 0) {
            int start = channelIndex + keyString.length();
            if (start < url.length()) {
                int end = url.indexOf("/", start);
                if (end < 0) {
                    channelId = url.substring(start);
                } else {
                    channelId = url.substring(start, end);
                }
            }
        }
        return channelId;
    }

    /**
     * For the change log, the text is the version line followed by the share url; otherwise it is the title.
     */
    private static String buildDescription(String position, String shareUrl, String title) {
        if (TextUtils.equals(position, "change_log")) {
            if (TextUtils.isEmpty(shareUrl)) {
                return "";
            } else {
                return PhoenixApplication.getAppContext().getString(R.string.a24) +
                        " " + SystemUtil.getVersionName(PhoenixApplication.getAppContext()) +
                        " " + PhoenixApplication.getAppContext().getString(R.string.cm) +
                        " " + shareUrl;
            }
        } else {
            return TextUtils.isEmpty(title) ? "" : title;
        }
    }
}
