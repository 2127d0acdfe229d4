/*
 * Describes one tab of share choices: a title plus the ShareAppInfo options that ShareHelper2
 * returns for the MIME type passed as path. The constructors chain down to the three-argument one,
 * and the int version first resolves a string resource through the application instance.
 */
package app.ads;

import com.alvatix.premium.app.PhoenixApplication;

import java.util.List;

public class ShareTarget {
    public String title;
    public List<ShareAppInfo> options;
    public boolean isFile;

    public ShareTarget(int res, String path) {
        this(PhoenixApplication.getInstance().getString(res), path);
    }

    public ShareTarget(String res, String path) {
        this(res, path, false);
    }

    /**
     * useMedia skips the MIME lookup and loads the combined video and audio targets, but isFile is
     * still computed from path.
     */
    public ShareTarget(String res, String path, boolean useMedia) {
        title = res;
        isFile = isSupportedMime(path);
        if (useMedia) {
            loadMediaOptions();
        } else {
            initForMimeType(path);
        }
    }

    private void loadMediaOptions() {
        options = ShareHelper2.getVideoAudioShareTargets(PhoenixApplication.getInstance());
    }

    private void initForMimeType(String path) {
        // Matching is exact, so a type such as video/mp4 falls to the default branch rather than
        // the video case. A null path throws here.
        switch (path) {
            case "application/vnd.android.package-archive":
                options = ShareHelper2.getApkShareTargets(PhoenixApplication.getInstance());
                break;
            case "audio/*":
                options = ShareHelper2.getAudioShareTargets(PhoenixApplication.getInstance());
                break;
            case "video/*":
                options = ShareHelper2.getVideoShareTargets(PhoenixApplication.getInstance());
                break;
            case "*/*":
                options = ShareHelper2.getTextShareTargets(PhoenixApplication.getInstance());
                break;
            default: {
                // Any other MIME string lands here, and since isFile is false for it, the cached
                // targets are used.
                options = isFile ? ShareHelper2.getTextShareTargets(PhoenixApplication.getInstance()) : ShareHelper2.getCachedShareTargets();
                break;
            }
        }
    }

    private boolean isSupportedMime(String mimeType) {
        return "application/vnd.android.package-archive".equals(mimeType) ||
                "audio/*".equals(mimeType) ||
                "video/*".equals(mimeType) ||
                "*/*".equals(mimeType);
    }
}
