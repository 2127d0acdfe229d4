/*
 * Holds one history section: a display title, the ordered list of entry nodes and a TitleNode
 * whose expanded flag decides whether the entries count as visible. Subclasses fill the list
 * through getEntries, and the adapter reads getVisibleCount and getNode to map list positions.
 */
package app.ads;

import java.util.ArrayList;
import java.util.List;

public abstract class NodeGroup {
    private final String title;
    private final List<HistoryNode> entries;
    private TitleNode titleNode;

    public final String getTitle() {
        return this.title;
    }

    protected final List<HistoryNode> getEntries() {
        return this.entries;
    }

    public final void setTitleNode(TitleNode titleNode) {
        this.titleNode = titleNode;
    }

    public final TitleNode getTitleNode() {
        return this.titleNode;
    }

    public final void removeNode(HistoryNode node) {
        this.entries.remove(node);
        // Removing the last entry marks the title expanded, which hides entries, so the section
        // drops back to its title row.
        if (this.entries.size() == 0 && this.titleNode != null) {
            this.titleNode.setExpanded(true);
        }

    }

    public final void clear() {
        this.entries.clear();
        if (this.titleNode != null) {
            this.titleNode.setExpanded(true);
        }

    }

    /**
     * Indexes the entries only, without the title row; an index outside the list makes
     * ArrayList.get throw.
     */
    public final HistoryNode getNode(int position) {
        return this.entries.get(position);
    }

    // The title row, plus the entries while the title node is not marked expanded
    public final int getVisibleCount() {
        // Example: three entries give 4 when the title is not expanded and 1 when it is, and a
        // group without a title node counts 0.
        int count = 0;
        if (this.titleNode != null) {
            if (!this.titleNode.isExpanded()) {
                count = this.entries.size();
            }
            count++;
        }

        return count;
    }

    public final int getEntryCount() {
        return this.entries.size();
    }

    public NodeGroup(String title) {
        this.title = title;
        this.entries = new ArrayList<>();
    }
}
