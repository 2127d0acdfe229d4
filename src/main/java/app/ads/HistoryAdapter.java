/*
 * Shows browsing history in a RecyclerView as three collapsible sections, today, yesterday and
 * earlier, each a title row followed by its entries. The constructor loads recent entries from the
 * repository, sorts each into a NodeGroup by its visit time and opens the first non-empty group.
 * Positions are mapped through each group's visible count, which getItemViewType, getItemCount and
 * getNode recompute on every call. Title rows toggle their group and content rows open or delete
 * an entry, reporting to the HistoryListener, and every change ends in notifyDataSetChanged
 * because later positions shift whenever a group's count changes.
 */
package app.ads;

import android.app.Application;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvatix.premium.web.history.HistoryDate;
import com.alvatix.util.ProductionEnv;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action0;
import rx.functions.Action1;

public final class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    public static final class Companion {
        private Companion() {
        }

    }

    public static final HistoryAdapter.Companion Companion = new HistoryAdapter.Companion();
    private final Application application;
    private final HistoryAdapter.HistoryListener listener;
    private HistoryRepository repository;
    /**
     * The three groups are created once in the constructor and live as long as the adapter; reset
     * clears them in place rather than replacing them.
     */
    private final TodayGroup todayGroup;
    private final YesterdayGroup yesterdayGroup;
    private final EarlierGroup earlierGroup;

    public final HistoryAdapter.HistoryListener getListener() {
        return this.listener;
    }

    public final HistoryRepository getRepository() {
        return this.repository;
    }

    @Override
    public HistoryAdapter.HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HistoryAdapter.HistoryViewHolder holder;
        // Types 3 to 5 are title rows and share the title layout, while every other type gets the
        // content layout, so getItemViewType alone decides which holder a position gets.
        switch(viewType) {
            case 3:
            case 4:
            case 5:
                View titleRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_title, parent, false);
                holder = new HistoryAdapter.TitleViewHolder(titleRow);
                break;
            default:
                View contentRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_content, parent, false);
                holder = new HistoryAdapter.ContentViewHolder(contentRow);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(HistoryAdapter.HistoryViewHolder holder, int position) {
        // A null node, from getNode's default branch or a group whose title node is null, leaves
        // the holder unbound.
        HistoryNode node = this.getNode(position);
        if (node != null) {
            holder.bind(node);
        }

    }

    // 0, 1, 2: entries of today, yesterday and earlier; 3, 4, 5: their title rows
    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Title checks come first so a group boundary is always a title row. Example: today shows
        // 2 entries (visible 3), yesterday is collapsed (visible 1), earlier shows 4 (visible 5):
        // position 0 is type 3, 1 and 2 are type 0, 3 is type 4, 4 is type 5, and 5 to 8 become
        // type 2, since the yesterday range 4..3 is empty.
        if (position == 0) {
            viewType = 3;
        } else if (position == this.todayGroup.getVisibleCount()) {
            viewType = 4;
        } else if (position == this.todayGroup.getVisibleCount() + this.yesterdayGroup.getVisibleCount()) {
            viewType = 5;
        } else if (1 <= position && position <= this.todayGroup.getVisibleCount() - 1) {
            viewType = 0;
        } else if (this.todayGroup.getVisibleCount() + 1 <= position && position <= this.todayGroup.getVisibleCount() + this.yesterdayGroup.getVisibleCount() - 1) {
            viewType = 1;
        } else {
            // Every position after the earlier title row that no earlier check claimed lands here.
            viewType = 2;
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        // Each group's visible count already includes its title row, so with all three title nodes
        // marked expanded the list shows exactly three rows.
        return this.todayGroup.getVisibleCount() + this.yesterdayGroup.getVisibleCount() + this.earlierGroup.getVisibleCount();
    }

    public final HistoryNode getNode(int position) {
        HistoryNode node;
        switch(this.getItemViewType(position)) {
            case 0:
                // The offset skips today's title row: position 1 is today's entry 0.
                node = this.todayGroup.getNode(position - 1);
                break;
            case 1:
                node = this.yesterdayGroup.getNode(position - this.todayGroup.getVisibleCount() - 1);
                break;
            case 2:
                // The offset subtracts the rows of the two earlier groups plus this group's title
                // row; with the example counts 3 and 1, position 5 maps to index 5 - 3 - 1 - 1 =
                // 0.
                node = this.earlierGroup.getNode(position - this.todayGroup.getVisibleCount() - this.yesterdayGroup.getVisibleCount() - 1);
                break;
            case 3:
                node = this.todayGroup.getTitleNode();
                break;
            case 4:
                node = this.yesterdayGroup.getTitleNode();
                break;
            case 5:
                node = this.earlierGroup.getTitleNode();
                break;
            default:
                node = null;
        }

        return node;
    }

    /**
     * Clearing also marks each title node expanded, which NodeGroup counts as entries hidden, so
     * only the three title rows remain; this class queries the repository only in its constructor,
     * so no entries return after a reset.
     */
    public final void reset() {
        this.todayGroup.clear();
        this.yesterdayGroup.clear();
        this.earlierGroup.clear();
        this.notifyDataSetChanged();
    }

    public HistoryAdapter(Application application, HistoryAdapter.HistoryListener listener) {
        this.application = application;
        this.listener = listener;
        // The repository and all three groups are assigned before subscribing, because the
        // callback fills the groups and may run before the constructor returns if the Single emits
        // synchronously.
        this.repository = new RecordDeleter(this.application);
        this.todayGroup = new TodayGroup();
        this.yesterdayGroup = new YesterdayGroup();
        this.earlierGroup = new EarlierGroup();
        // At most 500 entries are requested, and they are appended in the order the Single
        // delivers them, which becomes each group's display order.
        this.repository.queryRecent(500).subscribe(new Action1() {
            @Override
            public final void call(Object it) {
                this.addEntries((List<HistoryEntry>) it);
            }

            public final void addEntries(List<HistoryEntry> list) {
                for (HistoryEntry entry : list) {
                    // Buckets by calendar day: a visit is yesterday's when shifting it forward 24
                    // hours lands today, so at 10:00 a visit from 20:00 the previous day goes to
                    // yesterday, while one from 09:00 two days back goes to earlier.
                    if (DateUtils.isToday(entry.getLastTimeVisited())) {
                        todayGroup.addEntry(entry);
                    } else if (DateUtils.isToday(entry.getLastTimeVisited() + TimeUnit.DAYS.toMillis(1L))) {
                        yesterdayGroup.addEntry(entry);
                    } else {
                        earlierGroup.addEntry(entry);
                    }
                }

                // Open the first group that has entries
                if (todayGroup.getEntryCount() > 0) {
                    TitleNode todayTitle = todayGroup.getTitleNode();
                    if (todayTitle != null) {
                        todayTitle.setExpanded(false);
                    }
                } else if (yesterdayGroup.getEntryCount() > 0) {
                    TitleNode yesterdayTitle = yesterdayGroup.getTitleNode();
                    if (yesterdayTitle != null) {
                        yesterdayTitle.setExpanded(false);
                    }
                } else if (earlierGroup.getEntryCount() > 0) {
                    TitleNode earlierTitle = earlierGroup.getTitleNode();
                    if (earlierTitle != null) {
                        earlierTitle.setExpanded(false);
                    }
                }

                // One full refresh after all entries are sorted, since the counts and positions of
                // every group may have changed.
                HistoryAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Receives the url of an entry the user opened or deleted.
     */
    public interface HistoryListener {
        void onDelete(String url);

        void onOpen(String url);
    }

    /**
     * An inner class, not static, so its click handler can refresh this adapter through
     * HistoryAdapter.this.
     */
    public final class TitleViewHolder extends HistoryAdapter.HistoryViewHolder {
        private final ImageView iconView;
        private final TextView titleView;

        @Override
        public void bind(final HistoryNode node) {
            // Only a TitleNode is accepted; any other node is handed to
            // ProductionEnv.throwExceptForDebugging as an error and nothing is bound.
            if (!(node instanceof TitleNode)) {
                ProductionEnv.throwExceptForDebugging(new IllegalArgumentException("node is not title node"));
            } else {
                // A title marked expanded, whose entries are hidden, gets the up arrow, and one
                // whose entries show gets the down arrow.
                this.iconView.setImageResource(((TitleNode)node).isExpanded() ? R.drawable.svg_ic_arrow_up : R.drawable.ic_arrow_down);
                this.titleView.setText(((TitleNode)node).getTitle());
                // Only the icon toggles the group; flipping the flag changes getVisibleCount, so
                // the whole list is refreshed to move every later position, and re-setting the
                // listener on each bind keeps a recycled holder tied to its current node.
                this.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        ((TitleNode)node).setExpanded(!((TitleNode)node).isExpanded());
                        HistoryAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        }

        public TitleViewHolder(View itemView) {
            super(itemView);
            View iconView = itemView.findViewById(R.id.icon);
            this.iconView = (ImageView)iconView;
            View titleView = itemView.findViewById(R.id.title);
            this.titleView = (TextView)titleView;
        }
    }

    public final class ContentViewHolder extends HistoryAdapter.HistoryViewHolder {
        private final ImageView deleteView;
        private final TextView titleView;
        private final TextView urlView;

        @Override
        public void bind(final HistoryNode node) {
            // Title nodes are rejected here; any other node is bound from its entry, and a node
            // without an entry leaves the row's views unbound.
            if (node instanceof TitleNode) {
                ProductionEnv.throwExceptForDebugging(new IllegalArgumentException("node is not content node"));
            } else {
                HistoryEntry entry = node.getEntry();
                if (entry != null) {
                    this.titleView.setText(entry.getTitle());
                    final String url = entry.getUrl();
                    this.urlView.setText(url);
                    this.deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            // The node leaves its group only after the Completable completes;
                            // removeNode relies on List.remove, and HistoryNode defines no equals
                            // of its own, so exactly this instance is removed.
                            getRepository().deleteByUrl(url).subscribe(new Action0() {
                                @Override
                                public final void call() {
                                    HistoryDate date = node.getDate();
                                    // Any date other than TODAY or YESTERDAY falls to the earlier
                                    // group.
                                    switch(date) {
                                        case TODAY:
                                            todayGroup.removeNode(node);
                                            break;
                                        case YESTERDAY:
                                            yesterdayGroup.removeNode(node);
                                            break;
                                        default:
                                            earlierGroup.removeNode(node);
                                    }

                                    HistoryAdapter.this.notifyDataSetChanged();
                                }
                            });
                            // Called right after subscribing, without waiting for the deletion to
                            // complete, so it can run before the row disappears if the Completable
                            // finishes later.
                            getListener().onDelete(url);
                        }
                    });
                    // The whole row opens the entry's url through the listener.
                    this.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            getListener().onOpen(url);
                        }
                    });
                }

            }
        }

        public ContentViewHolder(View itemView) {
            super(itemView);
            this.deleteView = (ImageView)itemView.findViewById(R.id.delete);
            View titleView = itemView.findViewById(R.id.title);
            this.titleView = (TextView)titleView;
            View urlView = itemView.findViewById(R.id.url);
            this.urlView = (TextView)urlView;
        }
    }

    /**
     * Common base, so onCreateViewHolder can return either row type and onBindViewHolder can call
     * bind without knowing which one it has.
     */
    public abstract class HistoryViewHolder extends RecyclerView.ViewHolder {
        public abstract void bind(HistoryNode node);

        public HistoryViewHolder(View itemView) {
            super(itemView);
        }
    }
}
