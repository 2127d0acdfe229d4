/*
 * Header node of a history section: it carries the section title and an expanded flag, with no
 * entry. The two-argument form starts expanded, which NodeGroup counts as entries hidden, so a new
 * group shows only its title row.
 */
package app.ads;

import com.alvatix.premium.web.history.HistoryDate;

public final class TitleNode extends HistoryNode {
    private final String title;
    private boolean expanded;

    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isExpanded() {
        return this.expanded;
    }

    public TitleNode(HistoryDate date, String title, boolean expanded) {
        super(date, null);
        this.title = title;
        this.expanded = expanded;
    }

    public TitleNode(HistoryDate date, String title) {
        this(date, title, true);
    }
}
