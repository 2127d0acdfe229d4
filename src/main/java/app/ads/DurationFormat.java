/*
 * Converts stored download values into what the screens show. format renders a time, toStatus
 * folds the numeric status codes into the fewer DownloadInfo statuses, and toContentType finds a
 * stored name among DownloadInfo's content types. DownloadManager2.count relies on toStatus to
 * learn which codes a query means.
 */
package app.ads;

import com.brarofen.download.rpc.DownloadConstants;
import com.miterix.download.DownloadInfo;

import java.util.Locale;

/**
 * Turns a download's stored values into what the screens show: its status, its content type and
 * its remaining time.
 */
public class DurationFormat {

    /**
     * Milliseconds as "m:ss", or "h:mm:ss" from an hour on; a negative time is unknown: "--:--".
     */
    public static String format(long millis) {
        if (millis < 0) {
            return "--:--";
        }
        // Milliseconds are cut to whole seconds: 3725000 gives "1:02:05", 59999 gives "0:59" and 0
        // gives "0:00".
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static DownloadInfo.Status toStatus(int statusCode) {
        // Several codes share one status, and any code not listed here, known or not, maps to
        // FAILED.
        switch (statusCode) {
            case DownloadConstants.STATUS_CREATED:
                return DownloadInfo.Status.CREATED;
            case DownloadConstants.STATUS_PENDING:
            case 191:
                return DownloadInfo.Status.PENDING;
            case DownloadConstants.STATUS_RUNNING:
                return DownloadInfo.Status.DOWNLOADING;
            case DownloadConstants.STATUS_PAUSED_BY_APP:
            case DownloadConstants.STATUS_WAITING_FOR_NETWORK:
            case 197:
                return DownloadInfo.Status.PAUSED;
            case DownloadConstants.STATUS_SUCCESS:
                return DownloadInfo.Status.SUCCESS;
            case DownloadConstants.STATUS_CANCELED:
            case DownloadConstants.STATUS_REMOVED:
                return DownloadInfo.Status.CANCELED;
            default:
                return DownloadInfo.Status.FAILED;
        }
    }

    public static DownloadInfo.ContentType toContentType(String contentType) {
        for (DownloadInfo.ContentType type : DownloadInfo.ContentType.values()) {
            // The match is exact and case-sensitive on the enum name, so null or an unknown name
            // gives UNKNOWN.
            if (type.name().equals(contentType)) {
                return type;
            }
        }
        return DownloadInfo.ContentType.UNKNOWN;
    }
}
