/*
 * Lets the selection mode count, test and read rows by position; isSelectableAt shows that some
 * rows may not be selectable.
 */
package app.ads;

import com.alvatix.playlist.download.DownloadListView;

/**
 * The rows a SelectionActionMode selects from: the download list's adapter.
 */
public interface SelectionProvider {
    int getItemCount();

    int getSelectableCount();

    boolean isSelectableAt(int position);

    long getItemId(int position);

    DownloadListView.TypedItem getItem(int position);
}
