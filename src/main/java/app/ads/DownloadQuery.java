/*
 * Filter handed to DownloadManager2 for counting downloads. It holds content types, statuses,
 * key-value pairs, size bounds and a filter flag, set through its Builder. The builder has a
 * setter only for statuses, so the other fields keep their defaults: null lists, a null flag and
 * sizes of -1. build treats -1 as no bound and returns null when both bounds are set and the
 * minimum is above the maximum.
 */
package app.ads;

import android.util.Log;
import android.util.Pair;

import com.miterix.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadQuery {
    private static final String TAG = "ihe";
    private final List<DownloadInfo.ContentType> contentTypes;
    private final List<DownloadInfo.Status> statuses;

    private final List<Pair<String, String>> pairs;
    private final long maxSize;
    private final long minSize;


    /**
     * is filter
     */
    private final Boolean filter;

    public static DownloadQuery.Builder builder() {
        return new Builder();
    }

    /**
     * The lists are taken from the builder as references, not copied.
     */
    private DownloadQuery(DownloadQuery.Builder builder) {
        this.contentTypes = builder.contentTypes;
        this.statuses = builder.statuses;
        this.maxSize = builder.maxSize;
        this.minSize = builder.minSize;
        this.filter = builder.filter;
        this.pairs = builder.pairs;
    }

    public List<DownloadInfo.ContentType> getContentTypes() {
        return contentTypes;
    }

    public List<DownloadInfo.Status> getStatuses() {
        return statuses;
    }

    public List<Pair<String, String>> getPairs() {
        return pairs;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public long getMinSize() {
        return minSize;
    }

    public Boolean getFilter() {
        return filter;
    }

    public static class Builder {

        private List<DownloadInfo.ContentType> contentTypes;
        private List<DownloadInfo.Status> statuses;
        private Boolean filter;
        private List<Pair<String, String>> pairs;

        /**
         * -1 means the bound is unset.
         */
        private long maxSize = -1;
        private long minSize = -1;

        /**
         * Each call replaces the earlier list with a fresh one, in argument order. A null array
         * leaves the current list unchanged.
         */
        public Builder statuses(DownloadInfo.Status... status) {
            if (status == null || status.length < 0) {
                return this;
            }

            statuses = new ArrayList<>();

            for (DownloadInfo.Status s : status) {
                statuses.add(s);
            }

            return this;
        }

        public DownloadQuery build() {
            // For example, min 100 and max 50 logs and returns null, while min 100 with max -1
            // passes because one bound is unset.
            if (minSize != -1 && maxSize != -1) {
                if (minSize > maxSize) {
                    Log.d(TAG, "wrong size range, check it again");
                    return null;
                }
            }

            return new DownloadQuery(this);
        }
    }
}
