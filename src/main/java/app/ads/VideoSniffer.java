/*
 * Tracks the current page url from page callbacks. For each intercepted request whose path ends in
 * a known media extension, it builds one VideoInfo per url per page and posts it through the
 * handler. The found set is cleared on the main thread at page start and filled from WebView
 * request threads, so both touch it only under its own lock. Interception never changes what is
 * loaded.
 */
package app.ads;

import android.net.Uri;
import android.os.Handler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.alvatix.extractor.pluginlib.models.VideoInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Watches the requests a page makes for media files. The first request for each media file of a
 * page becomes a VideoInfo (the page is its source), handed to the page's fragment, which enables
 * its download button.
 */
public class VideoSniffer extends BrowserWebClient {
    // VideoWebViewFragment's MSG_EXTRACTED_VIDEO_INFO.
    private static final int MSG_EXTRACTED_VIDEO_INFO = 3;
    /**
     * Keys are lower-case extensions without the dot, and mediaType lower-cases before the lookup.
     */
    private static final Map<String, String> MEDIA_TYPES = new HashMap<>();

    static {
        MEDIA_TYPES.put("mp4", "video/mp4");
        MEDIA_TYPES.put("m4v", "video/mp4");
        MEDIA_TYPES.put("webm", "video/webm");
        MEDIA_TYPES.put("3gp", "video/3gpp");
        MEDIA_TYPES.put("mkv", "video/x-matroska");
        MEDIA_TYPES.put("mov", "video/quicktime");
        MEDIA_TYPES.put("flv", "video/x-flv");
        MEDIA_TYPES.put("m3u8", "application/x-mpegURL");
        MEDIA_TYPES.put("mp3", "audio/mpeg");
        MEDIA_TYPES.put("m4a", "audio/mp4");
    }

    private final Handler handler;
    /**
     * Media urls already reported for the current page, guarded by synchronized (found).
     */
    private final Set<String> found = new HashSet<>();
    // Set on the main thread; requests arrive on the WebView's own threads.
    private volatile String pageUrl;

    public VideoSniffer(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onPageStarted(WebView view, String url) {
        // A new page empties the set, so a media url seen on the last page is reported again here.
        pageUrl = url;
        synchronized (found) {
            found.clear();
        }
    }

    @Override
    public void onPageUpdated(WebView view, String url) {
        // Changes the source page without clearing the set, so in-page history changes do not
        // report the same media again.
        pageUrl = url;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        String mimeType = mediaType(url);
        String page = pageUrl;
        // Requests for non-media paths, or ones made before any page started, pass through
        // untouched.
        if (mimeType == null || page == null) {
            return null;
        }
        synchronized (found) {
            // add returns false for a url already present, so a file requested many times is
            // reported once.
            if (!found.add(url)) {
                return null;
            }
        }
        // Built outside the lock, so a request thread holds the lock only for the set check.
        VideoInfo videoInfo = DownloadTaskHelper.buildVideoInfo(page, url, mimeType, null, null);
        if (videoInfo != null) {
            // Sent as a message, so the fragment receives the VideoInfo on the handler's thread
            // and not on the request thread.
            handler.sendMessage(handler.obtainMessage(MSG_EXTRACTED_VIDEO_INFO, videoInfo));
        }
        // The sniffer only watches; the WebView still fetches the file.
        return null;
    }

    static String mediaType(String url) {
        // Uri.getPath leaves out the query and fragment, so a url ending in clip.mp4?x=1 still
        // matches.
        String path = url == null ? null : Uri.parse(url).getPath();
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        // Example: /v/clip.MP4 gives mp4 and so video/mp4. /a.b/clip has its last dot before its
        // last slash and gives null, as does an extension missing from the map.
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return null;
        }
        return MEDIA_TYPES.get(path.substring(dot + 1).toLowerCase(Locale.US));
    }
}
