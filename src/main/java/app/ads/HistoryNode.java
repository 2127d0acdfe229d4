/*
 * Pairs an entry with the HistoryDate section that holds it; the delete handler uses the date to
 * pick its group, and TitleNode passes a null entry.
 */
package app.ads;

import com.alvatix.premium.web.history.HistoryDate;

public class HistoryNode {
    private final HistoryDate date;
    private final HistoryEntry entry;

    public final HistoryDate getDate() {
        return this.date;
    }

    public final HistoryEntry getEntry() {
        return this.entry;
    }

    public HistoryNode(HistoryDate date, HistoryEntry entry) {
        this.date = date;
        this.entry = entry;
    }
}
