/*
 * Immutable record of one visited page: url, title and visit time in milliseconds as given by
 * System.currentTimeMillis. Equality and hashing cover all three fields, and a null url or title
 * equals only another null.
 */
package app.ads;

import java.util.Objects;

public final class HistoryEntry {
    private final String url;
    private final String title;
    private final long lastTimeVisited;

    public final String getUrl() {
        return this.url;
    }

    public final String getTitle() {
        return this.title;
    }

    public final long getLastTimeVisited() {
        return this.lastTimeVisited;
    }

    public HistoryEntry(String url, String title, long lastTimeVisited) {
        this.url = url;
        this.title = title;
        this.lastTimeVisited = lastTimeVisited;
    }

    // Visit time defaults to now
    public HistoryEntry(String url, String title) {
        this(url, title, System.currentTimeMillis());
    }

    @Override
    public String toString() {
        return "HistoryEntry(url=" + this.url + ", title=" + this.title + ", lastTimeVisited=" + this.lastTimeVisited + ")";
    }

    @Override
    public int hashCode() {
        // Combines the fields as ((urlHash * 31) + titleHash) * 31 + timeHash, with a null string
        // hashing to 0. The time folds its high 32 bits into the low ones: 4294967301 (2^32 + 5)
        // gives 4294967301 ^ 1 = 4294967300, which casts to the int 4.
        int result = (this.url != null ? this.url.hashCode() : 0) * 31;
        result = (result + (this.title != null ? this.title.hashCode() : 0)) * 31;
        return result + (int)(this.lastTimeVisited ^ this.lastTimeVisited >>> 32);
    }

    @Override
    public boolean equals(Object other) {
        // The same reference is equal, null or any non-HistoryEntry is unequal, and otherwise all
        // three fields must match, so revisiting a url at a new time yields a different entry.
        if (this != other) {
            if (other instanceof HistoryEntry) {
                HistoryEntry entry = (HistoryEntry)other;
                if (!Objects.equals(this.url, entry.url) || !Objects.equals(this.title, entry.title) || this.lastTimeVisited != entry.lastTimeVisited) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }
}
