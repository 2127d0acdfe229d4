/*
 * A DiffUtil callback that compares two snapshots of typed download-list items so a RecyclerView
 * can dispatch minimal updates. Row identity depends on the item type. For types 1, 4, 5 and 6,
 * any old and new item of the same type count as the same row. Type 3 compares album id and size,
 * type 2 compares task ids, and items of differing types never match. Content equality is constant
 * true for types 1, 4 and 6 but reference equality for types 2, 3 and 5, so a rebuilt item object
 * is reported as changed and rebound with the new item as its payload.
 */
package app.ads;

import androidx.recyclerview.widget.DiffUtil;

import com.alvatix.playlist.download.DownloadListView;

import java.util.List;

public class DownloadItemDiffCallback extends DiffUtil.Callback {

  private List<DownloadListView.TypedItem> oldList;
  private List<DownloadListView.TypedItem> newList;

  public DownloadItemDiffCallback(List<DownloadListView.TypedItem> oldList, List<DownloadListView.TypedItem> newList) {
    this.oldList = oldList;
    this.newList = newList;
  }

  @Override
  public int getOldListSize() {
    // A null list counts as empty, so DiffUtil sees zero rows rather than failing on size().
    return oldList != null ? oldList.size() : 0;
  }

  @Override
  public int getNewListSize() {
    return newList != null ? newList.size() : 0;
  }

  @Override
  public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
    // DiffUtil only asks for positions within the sizes reported above, so both lists are non-null
    // whenever this runs.
    DownloadListView.TypedItem oldItem = oldList.get(oldItemPosition);
    DownloadListView.TypedItem newItem = newList.get(newItemPosition);
    // For these four types the data is never inspected; the type alone decides.
    if(oldItem.type == 1 && newItem.type == 1) {
      return true;
    }
    if(oldItem.type == 5 && newItem.type == 5) {
      return true;
    }
    if(oldItem.type == 6 && newItem.type == 6) {
      return true;
    }
    if(oldItem.type == 4 && newItem.type == 4) {
      return true;
    }
    // album entries match by id and size
    if(oldItem.type == 3 && newItem.type == 3) {
      // Type 3 items are assumed to carry AlbumItem data and type 2 items DownloadCardModel data;
      // a different payload would fail the cast.
      AlbumItem oldAlbumItem = (AlbumItem) oldItem.data;
      AlbumItem newAlbumItem = (AlbumItem) newItem.data;
      return oldAlbumItem.getAlbumId() == newAlbumItem.getAlbumId() && oldAlbumItem.getAlbumSize() == newAlbumItem.getAlbumSize();
    }

    // video entries match by task id
    if(oldItem.type == 2 && newItem.type == 2) {
      DownloadCardModel oldVideoCardModel = (DownloadCardModel) oldItem.data;
      DownloadCardModel newVideoCardModel = (DownloadCardModel) newItem.data;
      // Task ids are compared with ==, so two distinct models for one task are the same row.
      return oldVideoCardModel.getMediaFile().getTaskInfo().id == newVideoCardModel.getMediaFile().getTaskInfo().id;
    }
    return false;
  }

  @Override
  public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
    DownloadListView.TypedItem oldItem = oldList.get(oldItemPosition);
    DownloadListView.TypedItem newItem = newList.get(newItemPosition);
    if (oldItem.type == 1 && newItem.type == 1) {
      return true;
    }
    if (oldItem.type == 4 && newItem.type == 4) {
      return true;
    }
    if (oldItem.type == 5 && newItem.type == 5) {
      // Reference equality: a new TypedItem instance is reported as changed even if its fields are
      // equal.
      return oldItem == newItem;
    }
    if (oldItem.type == 6 && newItem.type == 6) {
      return true;
    }
    if (oldItem.type == 3 && newItem.type == 3) {
      return oldItem == newItem;
    }

    if (oldItem.type == 2 && newItem.type == 2) {
      return oldItem == newItem;
    }
    return false;
  }

  @Override
  public Object getChangePayload(int oldItemPosition, int newItemPosition) {
    // The new item itself is the payload, so partial rebinds receive the fresh data directly.
    return newList.get(newItemPosition);
  }
}
