/*
 * Feeds a RecyclerView from a list of LocalVideoInfoWrapper items, using one row layout for every
 * item, chosen from the list type given to the constructor. Positions pass through getItem, which
 * skips an optional header and turns header, empty, out-of-range and invalid entries into null.
 * getItemViewType and getItemCount follow the same header and empty rules, so an empty or null
 * list still yields one placeholder row. Rows whose media id equals the current query are bound as
 * matched, and both setItems and setQuery trigger a full rebind.
 */
package app.ads;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.mobiu.browser.R;
import com.alvatix.playlist.ItemViewWrapper;
import com.alvatix.playlist.ListView;

import java.util.List;

/**
 * Lists LocalVideoInfoWrapper rows. An optional header takes position 0, and an empty list shows a single
 * placeholder row.
 */
public class MediaItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final BaseMediaViewHolder.MediaItemCallback callback;
    /**
     * View type for every item row, fixed at construction by resolveViewType.
     */
    private final int layoutType;
    private final boolean selectable;
    private final MultiSelector loader;
    private final long itemId;
    private List<LocalVideoInfoWrapper> items;

    private String query;

    public MediaItemAdapter(int list, BaseMediaViewHolder.MediaItemCallback callback, boolean selectable, MultiSelector loader, long itemId) {
        this.callback = callback;
        this.selectable = selectable;
        this.loader = loader;
        this.itemId = itemId;
        this.layoutType = resolveViewType(list);
    }

    /**
     * Maps an adapter position to a list index: with the header shown, position 3 reads
     * items.get(2) and position 0 returns null. Null also comes back for an empty list, an index
     * outside the list or an item whose isValid is false, so callers must handle it.
     */
    public LocalVideoInfoWrapper getItem(final int position) {
        final int pos;
        if (showHeader) {
            if (position == 0) {
                return null;
            }

            pos = position - 1;
        } else {
            pos = position;
        }

        if (items == null || items.size() == 0) {
            return null;
        }

        if (pos < 0 || pos >= items.size()) {
            return null;
        }
        LocalVideoInfoWrapper mediaFile = items.get(pos);
        if (!mediaFile.isValid()) {
            return null;
        }

        return mediaFile;
    }

    /**
     * Only 2 and 3 map to a layout; any other value becomes 0, which onCreateViewHolder rejects
     * with IllegalArgumentException as soon as there are items to show.
     */
    private int resolveViewType(int list) {
        if (list == 2) {
            return LIST_FOLDER;
        } else if (list == 3) {
            return LIST_MEDIA;
        } else {
            return 0;
        }
    }

    /**
     * View type ids; LIST_FOLDER and LIST_MEDIA equal the list values that resolveViewType
     * accepts.
     */
    private static final int EMPTY = 1;
    private static final int LIST_FOLDER = 2;
    private static final int LIST_MEDIA = 3;
    private static final int LIST_HEADER = 4;

    @Override
    public int getItemViewType(int position) {
        if (showHeader && position == 0) {
            return LIST_HEADER;
        } else if (items == null || items.size() == 0) {
            return EMPTY;
        } else {
            return layoutType;
        }
    }

    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == EMPTY) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.km, parent, false);

            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The placeholder row is stretched to the RecyclerView's current height so it fills
            // the list area.
            params.height = parent.getHeight();
            return new SimpleViewHolder(view);

        } else if (viewType == LIST_FOLDER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bj, parent, false);
            // With selection enabled on Honeycomb or later, the inflated row is wrapped in
            // ItemViewWrapper before it reaches the holder.
            if (ListView.isHoneycombOrLater() && selectable) {
                ItemViewWrapper itemViewWrapper = new ItemViewWrapper(view.getContext(), view);
                viewHolder = new MediaItemViewHolder(itemViewWrapper, callback, selectable, loader);
            } else {
                viewHolder = new MediaItemViewHolder(view, callback, selectable, loader);
            }
        } else if (viewType == LIST_MEDIA) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.m3, parent, false);
            if (ListView.isHoneycombOrLater() && selectable) {
                ItemViewWrapper itemViewWrapper = new ItemViewWrapper(view.getContext(), view);
                viewHolder = new DownloadVideoViewHolder(itemViewWrapper, callback, selectable, loader);
            } else {
                viewHolder = new DownloadVideoViewHolder(view, callback, selectable, loader);
            }
        } else {
            throw new IllegalArgumentException("viewType is not supported");

        }


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Placeholder rows are not BaseMediaViewHolder and get no binding; an item row whose
        // position maps to null returns without binding and keeps its previous content.
        if (viewHolder instanceof BaseMediaViewHolder) {
            BaseMediaViewHolder holder = (BaseMediaViewHolder) viewHolder;
            LocalVideoInfoWrapper mediaFile = getItem(position);
            if (mediaFile == null) {
                return;
            }
            holder.bind(mediaFile, matchesQuery(mediaFile));
        }

    }

    /**
     * When true, position 0 is a header and every item position shifts up by one.
     */
    private boolean showHeader;

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setItems(final List<LocalVideoInfoWrapper> items) {
        this.items = items;
        refresh();
    }



    /**
     * TextUtils.equals treats two nulls as equal, so setting the same query again, null included,
     * does not rebind the list.
     */
    public void setQuery(String query) {
        if (!TextUtils.equals(query, this.query)) {
            this.query = query;
            notifyDataSetChanged();
        }
    }

    /**
     * An exact match against the media id, not a substring search; a null query matches nothing.
     */
    private boolean matchesQuery(LocalVideoInfoWrapper mediaFile) {
        return query != null && TextUtils.equals(mediaFile.getMediaId(), query);
    }

    @Override
    public int getItemCount() {
        if (items == null || items.size() == 0) {
            // One placeholder row for an empty or null list, plus the header when shown.
            return showHeader ? 1 + 1 : 1;
        }
        return items.size() + (showHeader ? 1 : 0);
    }

    /**
     * True only for rows backed by list items; header and placeholder rows return false.
     */
    public boolean isItemPosition(int position) {
        int type = getItemViewType(position);
        return type == LIST_FOLDER || type == LIST_MEDIA;
    }
}
