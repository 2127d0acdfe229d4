/*
 * Wraps the storage row in the download list view. Its StorageViewHolder opens the clean settings
 * on a tap, and every update rebinds the holder to the root dir read from Config at that moment.
 */
package com.alvatix.premium.download;

import android.view.View;

import com.alvatix.playlist.download.DownloadListWrapperView;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.configs.Config;
import com.mobiu.browser.R;

import app.ads.StorageViewHolder;

/**
 * The storage bar under the download list: how full the download folder's storage is, with a
 * button to clean up. It hides while items are being selected.
 */
public class StorageStatus {
  private final View root;
  private final StorageViewHolder holder;
  private boolean editing;

  public StorageStatus(final DownloadListWrapperView view) {
    root = view.findViewById(R.id.ma);
    holder = new StorageViewHolder(root, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        NavigationManager.openCleanSettings(v.getContext());
      }
    });
  }

  /**
   * Reads the download folder again, which may have changed.
   */
  public void refresh() {
    updateStatus();
  }

  /**
   * Shows the sizes as they are now.
   */
  public void updateStatus() {
    holder.bindPath(Config.getDownloadRootDir());
    // Checked on every update, so an update during selection keeps the row gone.
    if (editing) {
      root.setVisibility(View.GONE);
    }
  }

  public void updateSelection(boolean isEditing, boolean hasChecked) {
    // hasChecked is not used; only whether selection is on matters.
    editing = isEditing;
    updateStatus();
  }
}
