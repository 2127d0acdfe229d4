/*
 * Static download helpers: a storage-space check, a count of tasks in the CREATED, DOWNLOADING or
 * PENDING states, and a status label for a DownloadInfo. Labels are read from string resources
 * through the application context, so callers pass no context.
 */
package app.ads;

import android.content.Context;

import com.mobiu.browser.R;
import com.miterix.download.DownloadInfo;
import com.alvatix.premium.app.PhoenixApplication;
import com.brarofen.download.utils.StorageUtil;

public class DownloadHelper {

    /**
     * Being synchronized on the class, concurrent space checks run one at a time.
     */
    public static synchronized boolean isEnoughSpace(long needSize) {
        return StorageUtil.hasEnoughSpace(needSize);
    }

    public static int countTasks() {
        // build returns null only for a bad size range, and this builder sets no sizes, so the
        // query here is never null.
        DownloadQuery query = buildRunningQuery().build();
        return DownloadManager2.getInstance().count(query);
    }

    private static DownloadQuery.Builder buildRunningQuery() {
        return DownloadQuery.builder().statuses(DownloadInfo.Status.CREATED, DownloadInfo.Status.DOWNLOADING, DownloadInfo.Status.PENDING);
    }

    public static CharSequence getStatusText(DownloadInfo info) {
        if (info == null) return null;
        Context context = PhoenixApplication.getAppContext();
        switch (info.getStatus()) {
            case CREATED:
            case PENDING: {
                // Tasks that are created or pending get an empty label, not null.
                return "";
            }
            case DOWNLOADING: {
                return context.getString(R.string.a41);
            }
            case PAUSED: {
                TaskRecord record = info.getTask();
                // A paused task takes its label from the raw task status code. Any other code, or
                // a missing record, gives an empty label.
                if (record != null && record.getStatus() == 196) {
                    return context.getString(R.string.a43);
                }
                if (record != null && info.getTask().getStatus() == 197) {
                    return context.getString(R.string.a4_);
                }
                return "";
            }
            case FAILED: {
                // The failure label is colored through SpanHelper, so the result is a styled
                // CharSequence rather than a plain string.
                return SpanHelper.colorText(context.getString(R.string.a42), context.getResources().getColor(R.color.bl));
            }
            case CANCELED: {
                return context.getString(R.string.a40);
            }
            case SUCCESS: {
                // Successful app downloads get their own label.
                if (info.getContentType() == DownloadInfo.ContentType.APP) {
                    return context.getString(R.string.bd);
                }
                return context.getString(R.string.a49);
            }
            default:
                // Statuses not listed return null, the same as a null info.
                return null;
        }
    }
}
