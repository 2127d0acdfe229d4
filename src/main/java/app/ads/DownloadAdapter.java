/*
 * RecyclerView adapter that concatenates two supplied lists, task rows then album rows, and
 * applies each change through DiffUtil against the previous concatenation. Task lists that arrive
 * while DownloadListView reports scrolling are parked until onScrollIdle, but album lists apply at
 * once. Stable ids come from task ids and negated album ids, and SelectionProvider uses them with
 * the item types for multi-select. Every row is inflated from the same download_card layout inside
 * an ItemViewWrapper, and binding picks the video or music path from the item's data class.
 */
package app.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.alvatix.playlist.ItemViewWrapper;
import com.alvatix.playlist.download.DownloadListView;
import com.brarofen.base.utils.RxBus;
import com.mobiu.browser.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The download list: the task cards (type 2) above the downloaded albums (type 3). New lists are
 * diffed in; while the list scrolls a new task list waits for the scroll to settle.
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadItemViewHolder> implements SelectionProvider {
  private final Context context;
  private final DownloadListView provider;
  private List<DownloadListView.TypedItem> taskItems = Collections.emptyList();
  private List<DownloadListView.TypedItem> localItems = Collections.emptyList();
  private List<DownloadListView.TypedItem> items = Collections.emptyList();
  /**
   * Only the latest list received during a scroll is kept; null means nothing waits.
   */
  private List<DownloadListView.TypedItem> pendingTaskItems;

  public DownloadAdapter(Context context, DownloadListView provider) {
    this.context = context;
    this.provider = provider;
    setHasStableIds(true);
  }

  public void setTaskItems(List<DownloadListView.TypedItem> list) {
    if (provider.isScrolling()) {
      pendingTaskItems = list;
      return;
    }
    taskItems = list;
    rebuild();
  }

  public void setLocalItems(List<DownloadListView.TypedItem> list) {
    // Applied even mid-scroll, combined with the task list currently shown rather than the parked
    // one.
    localItems = list;
    rebuild();
  }

  public void onScrollIdle() {
    if (pendingTaskItems != null) {
      taskItems = pendingTaskItems;
      pendingTaskItems = null;
      rebuild();
    }
  }

  private void rebuild() {
    List<DownloadListView.TypedItem> newItems = new ArrayList<>(taskItems.size() + localItems.size());
    newItems.addAll(taskItems);
    newItems.addAll(localItems);
    // The diff is taken against the old items before they are replaced and dispatched once the new
    // list is in place, so the adapter reports the new count while RecyclerView processes the
    // updates.
    DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DownloadItemDiffCallback(items, newItems));
    items = newItems;
    diff.dispatchUpdatesTo(this);
  }

  /**
   * Binds every row again, as when the selection mode changes.
   */
  public void refreshItems() {
    notifyDataSetChanged();
  }

  /**
   * Loads the tasks and the albums again.
   */
  public void reloadItems() {
    RxBus.getInstance().send(new RxBus.Event(1));
    RxBus.getInstance().send(new RxBus.Event(2));
  }

  public int findPosition(long id) {
    for (int i = 0; i < items.size(); i++) {
      // Linear scan by stable id; returns -1 when no row has it.
      if (getItemId(i) == id) {
        return i;
      }
    }
    return -1;
  }

  public boolean matchesId(int position, long id) {
    return position >= 0 && position < items.size() && getItemId(position) == id;
  }

  @Override
  public DownloadListView.TypedItem getItem(int position) {
    return position >= 0 && position < items.size() ? items.get(position) : null;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    return items.get(position).type;
  }

  /**
   * A task's id, or for an album the negative of its id plus one, so the two never meet.
   */
  @Override
  public long getItemId(int position) {
    DownloadListView.TypedItem item = items.get(position);
    if (item.data instanceof DownloadCardModel) {
      return ((DownloadCardModel) item.data).getDownloadTask().getTaskInfo().id;
    }
    // Album id 0 maps to -1 and album 5 to -6. Data that is neither a DownloadCardModel nor an
    // AlbumItem throws ClassCastException here.
    return -1 - ((AlbumItem) item.data).getAlbumId();
  }

  @Override
  public boolean isSelectableAt(int position) {
    DownloadListView.TypedItem item = getItem(position);
    // Out-of-range positions give a null item and so are not selectable.
    return item != null && (item.type == 2 || item.type == 3);
  }

  @Override
  public int getSelectableCount() {
    int count = 0;
    for (int i = 0; i < items.size(); i++) {
      if (isSelectableAt(i)) {
        count++;
      }
    }
    return count;
  }

  @Override
  public DownloadItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // viewType is not consulted; both row kinds share one layout and differ only in how they are
    // bound.
    View card = LayoutInflater.from(context).inflate(R.layout.download_card, parent, false);
    ItemViewWrapper wrapper = new ItemViewWrapper(context, card);
    wrapper.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    return new DownloadItemViewHolder(wrapper, provider.getMultiSelector());
  }

  /**
   * The batch-share tooltip points at the first row while a selection helper is active.
   */
  @Override
  public void onBindViewHolder(DownloadItemViewHolder holder, int position) {
    DownloadListView.TypedItem item = items.get(position);
    boolean showTooltip = position == 0 && provider.isHelperActive();
    // The data's class, not item.type, decides which bind method runs.
    if (item.data instanceof DownloadCardModel) {
      holder.bindVideoItem(provider, (DownloadCardModel) item.data, showTooltip);
    } else {
      holder.bindMusicItem(provider, (AlbumItem) item.data, showTooltip);
    }
  }
}
