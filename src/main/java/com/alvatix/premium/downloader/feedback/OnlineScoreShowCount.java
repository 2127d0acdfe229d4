/*
 * Holds the two limits behind getters only; with no setters or initial values, each reads 0 until
 * its field is filled.
 */
package com.alvatix.premium.downloader.feedback;

/**
 * The remote config "online_score_count": how often the rating prompt may show, and after how
 * many plays.
 */
public class OnlineScoreShowCount {

    private long maxShowCount;
    private long triggerMaxCount;

    public long getMaxShowCount() {
        return maxShowCount;
    }

    public long getTriggerMaxCount() {
        return triggerMaxCount;
    }
}
