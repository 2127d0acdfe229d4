/*
 * Lists all audio items as a SqlListView bound to the built-in all-audios playlist. It adds
 * audio-specific per-item actions and, in multi-select mode, favorite and delete menu entries
 * whose visibility follows the selection count. Menu clicks go to MediaMenuActions first and fall
 * back to SqlListView.
 */
package com.alvatix.playlist.music;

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
import app.ads.MediaMenuActions;

public class AllMusicView extends SqlListView {
  public AllMusicView(Context context) {
    super(context);
  }

  public AllMusicView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AllMusicView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public long getPlaylistId() {
    return DefaultPlaylist.ALL_AUDIOS.getId();
  }

  @Override
  public int getPlaylistType() {
    return DefaultPlaylist.ALL_AUDIOS.getType();
  }

  @Override
  public void appendActions(List<SubActionButton.ActionItem> actions, LocalVideoInfoWrapper info) {
    // Every action added here needs the media info, so an item without a wrapper or media info
    // gets no extra actions at all.
    if (info == null || info.getMediaInfo() == null) return;
    Context context = getContext();
    ActionMenuFactory.addFavoritesMediaItem(context, actions, info, "all_musics");
    ActionMenuFactory.addSongInfoItemFromMedia(context, actions, info);
    ActionMenuFactory.addMediaActionItems(context, actions, info);
    ActionMenuFactory.addTaggedMediaItem(context, actions, info, "all_audio_list");
    ActionMenuFactory.addOpenItem(context, actions, info.getMediaInfo().getPath());
    ActionMenuFactory.addPrivateToggleItem(context, actions, info.getMediaInfo().getPath());
  }

  @Override
  public void onSelectionUpdated() {
    Menu menu = getMenu();
    if (menu == null) return;
    int count = getMultiSelector().getSelectedPositions().size();
    // The count is a collection size, so it is never negative and the zero branch acts as a plain
    // else. For example, selecting 2 rows shows both entries, and clearing back to 0 hides them.
    if (count >= 1) {
      MediaMenuActions.setFavoriteVisible(menu, true);
      MediaMenuActions.setDeleteVisible(menu, true);
    } else if (count == 0) {
      MediaMenuActions.setFavoriteVisible(menu, false);
      MediaMenuActions.setDeleteVisible(menu, false);
    }
  }

  @Override
  public boolean lockPagerAndTabs(Menu menu) {
    // The favorite and delete entries are added before the parent handles the menu, and the
    // parent's result is returned unchanged.
    MediaMenuActions.addFavoriteMenu(menu);
    MediaMenuActions.addDeleteMenu(menu);
    return super.lockPagerAndTabs(menu);
  }

  @Override
  public boolean onActionItemClicked(MenuItem item) {
    // Short-circuit evaluation means the parent only sees items that MediaMenuActions did not
    // handle.
    return MediaMenuActions.onMenuItemClicked(this, item) || super.onActionItemClicked(item);
  }
}
