/*
 * Abstract list screen that shows media items in a RecyclerView and adds multi-select through an
 * action-mode view; subclasses supply the playlist id and type, the data subscriptions and a
 * selection hook. Inflation wires up the list and adapter and then calls bindSubscriptions, and
 * detaching calls clearSubscriptions. Entering selection builds the action-mode view once, and
 * every selection change then passes through onSelectionClick, which rebuilds the titles and calls
 * onSelectionUpdated. While the action mode is open, the pager and tab strip given by
 * setPagerAndStrip are locked; closing it unlocks them, drops the view and clears the selection.
 */
package com.alvatix.playlist;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobiu.browser.R;
import com.miterix.extensions.PagerSlidingTabStrip;
import com.miterix.view.CommonViewPager;
import com.bignerdranch.android.multiselector.MultiSelector;
import com.brarofen.base.view.CheckSetActionModeView;

import java.util.ArrayList;
import java.util.List;

import app.ads.BaseMediaViewHolder;
import app.ads.ListDividerDecoration;
import app.ads.MediaItemAdapter;
import app.ads.MediaManager;
import app.ads.ActionModeCallback;

public abstract class ListView extends FrameLayout implements BaseMediaViewHolder.MediaItemCallback {

  private RecyclerView recyclerView;
  private MediaItemAdapter adapter;

  /**
   * One animation instance from full to 10% opacity, reused by each fadeOutAndRefresh call.
   */
  private final Animation fadeAnimation = new AlphaAnimation(1, 0.1f);

  private CheckSetActionModeView actionModeView;
  private final MultiSelector multiSelector = new MultiSelector();
  private final ActionModeCallback actionModeCallback = new ActionModeCallback(multiSelector) {
    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
      return lockPagerAndTabs(menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
      return onPrepareActionMenu(menu);
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
      unlockPagerAndTabs();
      // Dropping the reference makes the next onEnterSelection build a new action-mode view
      // instead of updating a finished one.
      actionModeView = null;
      multiSelector.setSelectable(false);
      clearSelection();
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
      // The subclass hook runs first, and the mode is then finished after any item click, whatever
      // the hook returns; the hook's result is still passed back.
      final boolean enabled = ListView.this.onActionItemClicked(menuItem);
      finishActionMode();
      return enabled;
    }
  };

  private final AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

    @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

      // Each row of the select spinner must be a TextView, or this cast throws.
      final String selectText = ((TextView) view).getText().toString();
      // Position 1 toggles: if every data item is already selected it clears them all, otherwise
      // it selects them all.
      if (position == 1) {
        // Select all items.
        if (getAdapter().getDataCount() == multiSelector.getSelectedPositions().size()) {
          clearSelection();
        } else {
          selectItems();
        }
      } else {
        // Other rows select all only when their first word equals the data count, e.g. count 12
        // and text "12 items" gives "12" == "12".
        if (selectText.split(" ")[0].equalsIgnoreCase(Integer.toString(getAdapter().getDataCount()))) {
          selectItems();
        }
      }
    }

    @Override public void onNothingSelected(AdapterView<?> parent) {
      // Do nothing.
    }
  };

  public ListView(Context context) {
    this(context, null);
  }

  public ListView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    // The inflated layout must contain a RecyclerView with android.R.id.list, or the calls below
    // fail.
    recyclerView = (RecyclerView) findViewById(android.R.id.list);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.addItemDecoration(new ListDividerDecoration(getContext()));
    // The adapter calls the abstract getPlaylistType and getPlaylistId here, so subclasses must
    // answer them by inflation time.
    adapter = new MediaItemAdapter(getPlaylistType(), ListView.this, isHeaderEnabled(), multiSelector, getPlaylistId());
    recyclerView.setAdapter(adapter);

    // Runs after the adapter is set, so subscriptions can use getAdapter right away.
    bindSubscriptions();
  }

  public MediaItemAdapter getAdapter() {
    return adapter;
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    clearSubscriptions();
  }

  protected abstract void clearSubscriptions();

  public abstract long getPlaylistId();

  public abstract int getPlaylistType();

  public abstract void refresh();

  protected abstract void bindSubscriptions();

  /**
   * Repeated calls reuse the existing action-mode view and only refresh its titles.
   */
  @Override public void onEnterSelection() {
    if (null == actionModeView) {
      actionModeView = CheckSetActionModeView.newInstance(getContext(), actionModeCallback);
      actionModeView.setSelectListener(itemSelectedListener);
    }
    onSelectionClick();
  }

  /**
   * Every selection change goes through here, so titles and the subclass hook stay in step with
   * the selector.
   */
  @Override public void onSelectionClick() {
    if (actionModeView != null) {
      List<String> titles = buildActionTitles(getContext());
      actionModeView.updateContent(titles);
    }

    onSelectionUpdated();
  }

  protected boolean isHeaderEnabled() {
    return true;
  }

  protected abstract void onSelectionUpdated();

  protected boolean isSelectAllEnabled() {
    return true;
  }

  protected boolean onPrepareActionMenu(Menu menu) {
    return true;
  }

  protected boolean onActionItemClicked(MenuItem menuItem) {
    return true;
  }

  public void saveItemPosition(int position) {
    MediaManager.updateListMode(getPlaylistId(), position);
  }

  /**
   * fillAfter is false, so the view is back at full opacity after 160 ms; the data change is sent
   * at once, not when the fade ends.
   */
  public void fadeOutAndRefresh() {
    fadeAnimation.setDuration(160);
    fadeAnimation.setFillAfter(false);
    startAnimation(fadeAnimation);

    recyclerView.getAdapter()
        .notifyDataSetChanged();
  }

  /**
   * Returning true lets the action mode be created; the pager and tabs may be null and are then
   * skipped.
   */
  protected boolean lockPagerAndTabs(Menu menu) {
    if (null != viewPager) {
      viewPager.setScrollEnabled(false);
    }

    if (null != tabStrip) {
      tabStrip.setAllTabEnabled(false);
    }

    return true;
  }

  protected void unlockPagerAndTabs() {
    if (null != viewPager) {
      viewPager.setScrollEnabled(true);
    }

    if (null != tabStrip) {
      tabStrip.setAllTabEnabled(true);
    }
  }

  /**
   * Walks every adapter position, header included, skips positions that are not items and marks
   * each item selected by its position and id, then refreshes the titles once.
   */
  protected void selectItems() {
    for (int index = 0; index < getAdapter().getItemCount(); index++) {
      if (!getAdapter().isItemPosition(index)) {
        continue;
      }

      final long position = getAdapter().getItemId(index);
      multiSelector.setSelected(index, position, true);
    }
    onSelectionClick();
  }

  /**
   * Null until setPagerAndStrip is called; the lock and unlock code skips them while they are
   * null.
   */
  private PagerSlidingTabStrip tabStrip;
  private CommonViewPager viewPager;

  protected void clearSelection() {
    multiSelector.clearSelections();
    onSelectionClick();
  }

  public void finishActionMode() {
    if (null != actionModeView) {
      actionModeView.finish();
    }
  }

  /**
   * The first title always shows the selected count; the second appears only when select-all is
   * enabled and flips label when the count equals the data count, e.g. 5 of 5 gives the first
   * label and 3 of 5 the other.
   */
  private List<String> buildActionTitles(Context context) {
    List<String> titles = new ArrayList<>();

    final int selectedCount = multiSelector.getSelectedPositions().size();
    titles.add(context.getString(R.string.zt, selectedCount));

    if (isSelectAllEnabled()) {
      if (getAdapter().getDataCount() == selectedCount) {
        titles.add(context.getString(R.string.ap));
      } else {
        titles.add(context.getString(R.string.an));
      }
    }
    return titles;
  }

  /**
   * True on API level 11 and above.
   */
  public static boolean isHoneycombOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
  }

  public void setPagerAndStrip(CommonViewPager viewPager, PagerSlidingTabStrip tabStrip) {
    this.viewPager = viewPager;
    this.tabStrip = tabStrip;
  }

  public MultiSelector getMultiSelector() {
    return multiSelector;
  }

  /**
   * Null when no action mode view exists.
   */
  protected Menu getMenu() {
    if (null != actionModeView) {
      return actionModeView.getMenu();
    }
    return null;
  }
}
