/*
 * Runs multi-select action mode over a list exposed through SelectionProvider. It opens a
 * CheckSetActionModeView and keeps its title lines and playlist menu item in step with the
 * MultiSelector. Selection is capped at the smaller of 30 and the provider's selectable count, and
 * the share action hands the selected items to SharePopupFragment. While the mode is open, paging
 * and tab switching on the bound pager and tab strip are disabled, then restored on destroy.
 * startActionMode must come first, taps are routed through onItemClicked, and any action item
 * click ends the mode.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.mobiu.browser.R;
import com.miterix.extensions.PagerSlidingTabStrip;
import com.miterix.view.CommonViewPager;
import com.alvatix.playlist.download.DownloadListView;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.model.LocalVideoAlbumInfo;
import com.alvatix.premium.share.SharePopupFragment;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.brarofen.base.view.CheckSetActionModeView;

import java.util.ArrayList;
import java.util.List;

public class SelectionActionMode {
  private final Activity activity;
  private final SelectionProvider provider;
  private final MultiSelector selectionController;
  private final ActionModeCallback actionModeCallback;
  private CheckSetActionModeView actionModeView;
  /**
   * Set in startActionMode; cleared in finishActionMode and onDestroyActionMode.
   */
  private boolean active = false;
  private String shareTitle;
  private CommonViewPager pager;
  private PagerSlidingTabStrip tabStrip;

  // Called when an entry of the action mode's selection list is chosen
  private final AdapterView.OnItemSelectedListener itemSelectListener = new AdapterView.OnItemSelectedListener() {

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
      // The selected view is assumed to be a TextView; its text is read only for the non-index-1
      // case below.
      String cur = ((TextView) view).getText().toString();
      // Position 1 toggles: it selects all while there is room, and clears every selection once
      // the cap is reached.
      if (i == 1) {
        if (canSelectMore()) {
          selectAllVisible();
          Toast.makeText(getAppContext(), getAppContext().getString(R.string.a5y, getSelectedCount()),
              Toast.LENGTH_SHORT).show();
        } else {
          onSelectionCleared();
        }
      } else if (cur.split(" ")[0].equalsIgnoreCase(Integer.toString(getProvider().getSelectableCount()))) {
        selectAllVisible();
      }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
  };

  public SelectionActionMode(Activity activity, SelectionProvider provider, MultiSelector selectionController) {
    this.activity = activity;
    this.provider = provider;
    this.selectionController = selectionController;
    this.actionModeCallback = new ActionModeCallback(this.selectionController) {
      @Override
      public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Creation returns true after disabling paging and tabs and adding the playlist menu.
        return lockScrolling(menu);
      }

      @Override
      public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return allowDestroy();
      }

      @Override
      public void onDestroyActionMode(ActionMode mode) {
        // Destroy resets everything: selectable mode off and selection cleared so the next start
        // begins empty. actionModeView is nulled so a fresh view is built next time.
        active = false;
        unlockScrolling();
        actionModeView = null;
        selectionController.setSelectable(false);
        onSelectionCleared();
      }

      @Override
      public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
        // Every action item ends the mode, not only share; the return value reports whether share
        // handled the item.
        boolean checked = onShareClicked(item);
        finishActionMode();
        return checked;
      }
    };
  }

  public void bindTabViews(CommonViewPager pager, PagerSlidingTabStrip tabStrip) {
    this.pager = pager;
    this.tabStrip = tabStrip;
  }

  public void setShareTitle(String title) {
    shareTitle = title;
  }

  public void startActionMode(Context context) {
    this.active = true;
    // An existing view is reused, so the select listener is attached only once per view.
    if (actionModeView == null) {
      actionModeView = CheckSetActionModeView.newInstance(context, actionModeCallback);
      actionModeView.setSelectListener(itemSelectListener);
    }
    selectionController.setSelectable(true);
    updateTitle();
  }

  private void finishActionMode() {
    this.active = false;
    if (actionModeView != null) {
      actionModeView.finish();
    }
  }

  private void onSelectionCleared() {
    selectionController.clearSelections();
    updateTitle();
  }

  private void selectAllVisible() {
    // Example: 50 selectable gives a cap of 30; with 28 already selected, availableCount is 2. The
    // loop then selects the first two unselected selectable positions in adapter order and stops.
    int availableCount = getMaxSelectable() - getSelectedCount();
    for (int i = 0; i < getProvider().getItemCount() && availableCount > 0; ++i) {
      if (!getProvider().isSelectableAt(i)) {
        continue;
      }
      long id = getProvider().getItemId(i);
      if (selectionController.isSelected(i, id)) {
        continue;
      }
      selectionController.setSelected(i, id, true);
      availableCount--;
    }
    updateTitle();
  }

  public void updateTitle() {
    if (actionModeView != null) {
      List<String> titles = buildTitles(getAppContext());
      actionModeView.updateContent(titles);
    }

    updateMenuState();
  }

  public void updateMenuState() {
    Menu menu = getActionMenu();
    if (menu == null) {
      return;
    }

    // The playlist menu item is visible only while at least one position is selected.
    MediaMenuActions.setPlaylistVisible(menu, selectionController.getSelectedPositions().size() >= 1);
  }

  private Menu getActionMenu() {
    return actionModeView != null ? actionModeView.getMenu() : null;
  }

  @SuppressLint("StringFormatMatches")
  private List<String> buildTitles(Context context) {
    List<String> titles = new ArrayList<>();
    String title = context.getString(R.string.zt, getSelectedCount());
    titles.add(title);
    // The second title line follows canSelectMore, matching the position 1 toggle in
    // itemSelectListener.
    titles.add(context.getString(canSelectMore() ? R.string.an : R.string.ap));
    return titles;
  }

  private int getSelectedCount() {
    return selectionController.getSelectedPositions().size();
  }

  private boolean canSelectMore() {
    return getMaxSelectable() > selectionController.getSelectedPositions().size();
  }

  private int getMaxSelectable() {
    // The cap is min(selectable, 30): 12 selectable gives 12, and 100 gives 30.
    return Math.min(getProvider().getSelectableCount(), 30);
  }

  private boolean lockScrolling(Menu menu) {
    if (pager != null) {
      pager.setScrollEnabled(false);
    }

    if (tabStrip != null) {
      tabStrip.setAllTabEnabled(false);
    }

    // The playlist menu is added each time the mode is created.
    MediaMenuActions.addPlaylistMenu(menu);
    return true;
  }

  private void unlockScrolling() {
    if (pager != null) {
      pager.setScrollEnabled(true);
    }

    if (tabStrip != null) {
      tabStrip.setAllTabEnabled(true);
    }
  }

  private boolean onShareClicked(MenuItem item) {
    // Only R.id.p7 is handled; other items return false, yet the caller still finishes the mode.
    if (item.getItemId() != R.id.p7) {
      return false;
    }

    List<TaskInfo> taskInfoList = new ArrayList<>();
    List<LocalVideoAlbumInfo> albumInfoList = new ArrayList<>();
    // Selected adapter positions are resolved through the provider. Null items and items without
    // task or album info are skipped.
    List<Integer> selectIds = selectionController.getSelectedPositions();
    for (int i = 0, size = selectIds.size(); i < size; i++) {
      int position = selectIds.get(i);
      DownloadListView.TypedItem typedItem = getProvider().getItem(position);
      if (typedItem != null) {
        if (typedItem.data instanceof DownloadCardModel) {
          DownloadCardModel model = (DownloadCardModel) typedItem.data;
          if (model.getMediaFile() != null && model.getMediaFile().getTaskInfo() != null) {
            TaskInfo taskInfo = model.getMediaFile().getTaskInfo();
            taskInfoList.add(taskInfo);
          }
        } else if (typedItem.data instanceof AlbumItem) {
          AlbumItem model = (AlbumItem) typedItem.data;
          if (model.getMediaItem() != null && model.getMediaItem().getLocalVideoInfo() != null) {
            LocalVideoAlbumInfo albumInfo = model.getMediaItem().getLocalVideoInfo();
            albumInfoList.add(albumInfo);
          }
        }
      }
    }

    // Any task info sends everything, album infos included, through shareBatchUrls. Albums alone
    // go through shareBatchFiles, and an empty selection shares nothing but still returns true.
    if (taskInfoList.size() > 0) {
      SharePopupFragment.shareBatchUrls(activity, taskInfoList, albumInfoList, shareTitle);
    } else if (albumInfoList.size() > 0) {
      SharePopupFragment.shareBatchFiles(activity, albumInfoList, shareTitle);
    }

    return true;
  }

  private Context getAppContext() {
    return PhoenixApplication.getAppContext();
  }

  private SelectionProvider getProvider() {
    return provider;
  }

  public boolean isActionMode() {
    return active;
  }

  public void onItemClicked(SelectableViewHolder holder) {
    // Taps are ignored unless the selector is in selectable mode.
    if (!selectionController.isSelectable()) {
      return;
    }

    if (!selectionController.isSelected(holder.getAdapterPosition(), holder.getItemId())) {
      // Adding is blocked at the cap with a toast naming the limit; deselecting is always allowed.
      if (canSelectMore()) {
        selectionController.tapSelection(holder);
      } else {
        Toast.makeText(getAppContext(),
            getAppContext()
                .getString(R.string.a5a, getMaxSelectable()),
            Toast.LENGTH_SHORT).show();
      }
    } else {
      selectionController.tapSelection(holder);
    }

    // The title is refreshed even when a blocked tap left the selection unchanged.
    updateTitle();
  }

  private boolean allowDestroy() {
    // onPrepareActionMode returns this value, so preparation always reports true.
    return true;
  }
}
