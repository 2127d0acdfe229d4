/*
 * Shows the all-videos default playlist as a list view. It reports that playlist's id and type to
 * SqlListView and builds each row's action menu through ActionMenuFactory. It also manages
 * favorite and delete entries in the selection action menu. lockPagerAndTabs adds those two
 * entries when the menu is set up, and onSelectionUpdated shows or hides them as the selection
 * count changes. onActionItemClicked gives MediaMenuActions the first chance at a click before the
 * base class.
 */
package com.alvatix.playlist.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;

import com.miterix.view.button.SubActionButton;
import com.alvatix.media.model.DefaultPlaylist;
import com.alvatix.playlist.SqlListView;

import java.util.List;

import app.ads.ActionMenuFactory;
import app.ads.LocalVideoInfoWrapper;
import app.ads.MediaInfo;
import app.ads.MediaMenuActions;

public class AllVideoView extends SqlListView {
    public AllVideoView(Context context) {
        super(context);
    }

    public AllVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public long getPlaylistId() {
        // Fixed to the all-videos playlist, so the base list loads that playlist whatever
        // attributes the view was inflated with.
        return DefaultPlaylist.ALL_VIDEOS.getId();
    }

    @Override
    public int getPlaylistType() {
        return DefaultPlaylist.ALL_VIDEOS.getType();
    }

    @Override
    public void appendActions(List<SubActionButton.ActionItem> itemList, LocalVideoInfoWrapper localItem) {
        // A row without media info gets no actions, and itemList is left as the caller passed it.
        if (localItem == null || localItem.getMediaInfo() == null) {
            return;
        }
        MediaInfo media = localItem.getMediaInfo();
        Context context = getContext();
        // Entries are requested in a fixed sequence: play, favorite, media actions, tag, open by
        // path, and last the private toggle, which is keyed by the file path.
        ActionMenuFactory.addPlayItem(context, itemList, localItem);
        ActionMenuFactory.addFavoritesMediaItem(context, itemList, localItem, "all_videos");
        ActionMenuFactory.addMediaActionItems(context, itemList, localItem);
        ActionMenuFactory.addTaggedMediaItem(context, itemList, localItem, "all_music_list");
        ActionMenuFactory.addOpenItem(context, itemList, media.getPath());
        ActionMenuFactory.addPrivateToggleItem(context, itemList, localItem.getMediaInfo().getPath());
    }

    @Override
    public void onSelectionUpdated() {
        Menu menu = getMenu();
        // With no action menu yet there is nothing to show or hide.
        if (menu == null) {
            return;
        }

        // Example: selecting two rows gives size 2, which shows both favorite and delete; clearing
        // the selection gives 0, which hides both.
        int size = getMultiSelector().getSelectedPositions().size();
        if (size >= 1) {
            MediaMenuActions.setFavoriteVisible(menu, true);
            MediaMenuActions.setDeleteVisible(menu, true);
        } else if (size == 0) {
            MediaMenuActions.setFavoriteVisible(menu, false);
            MediaMenuActions.setDeleteVisible(menu, false);
        }
    }

    @Override
    public boolean lockPagerAndTabs(Menu menu) {
        // The favorite and delete entries are added before the base class locks the pager, so they
        // exist for onSelectionUpdated to toggle.
        MediaMenuActions.addFavoriteMenu(menu);
        MediaMenuActions.addDeleteMenu(menu);
        return super.lockPagerAndTabs(menu);
    }

    @Override
    public boolean onActionItemClicked(MenuItem item) {
        // Short-circuit: when MediaMenuActions handles the item, the base handler is never called.
        return MediaMenuActions.onMenuItemClicked(this, item) || super.onActionItemClicked(item);
    }
}
