/*
 * Each TabSpec pairs the name, a new ListTab, a fragment class and an argument bundle; the ListTab
 * is later given the page fragment and starts its first load.
 */
package app.ads;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.miterix.extensions.PagerSlidingTabStrip;

/**
 * Makes a tab of a tab list page from a tab's intent: a card list of the intent's data url (as
 * UrlParser gives it), in the number of columns its "columns" extra asks for (2 or
 * 3; one otherwise), with the intent's extras as arguments; list/history is the play history
 * (PlayHistoryFragment). An intent without data shows nothing.
 */
public class TabViewFactoryImpl implements AdapterFactory.TabViewFactory {

  @Override
  public TabSpec createTab(String name, Intent intent) {
    if (intent.getData() == null) {
      return null;
    }
    // A copy, so writing "url" and "refresh" leaves the intent's extras unchanged; extras with
    // those keys are overwritten.
    Bundle args = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
    args.putString("url", UrlParser.parse(intent.getData()));
    args.putBoolean("refresh", true);
    Class<? extends Fragment> fragmentClass;
    // Checked before the columns extra, so a history tab ignores it.
    if ("list/history".equals(args.getString("url"))) {
      return new TabSpec(name, new ListTab(), PlayHistoryFragment.class, args);
    }
    // A missing extra reads as 1; any value but 2 or 3, such as 4, gives the single-column
    // UrlListFragment.
    switch (intent.getIntExtra("columns", 1)) {
      case 2:
        fragmentClass = TwoColumnFeedFragment.class;
        break;
      case 3:
        fragmentClass = ThreeColumnFeedFragment.class;
        break;
      default:
        fragmentClass = UrlListFragment.class;
        break;
    }
    return new TabSpec(name, new ListTab(), fragmentClass, args);
  }

  /**
   * A tab whose page is a card list: loading it asks the list for its first page.
   */
  private static final class ListTab implements PagerSlidingTabStrip.Tab {
    private Fragment page;

    @Override
    public void attach(Fragment page) {
      this.page = page;
    }

    @Override
    public boolean isReady() {
      // Ready only once attached and added to an activity.
      return page != null && page.isAdded();
    }

    @Override
    public void load() {
      // Any other fragment type loads nothing here.
      if (page instanceof MixedListFragment) {
        ((MixedListFragment) page).scheduleInitialLoad();
      }
    }

    @Override
    public void preload() {
      // Before the page is ready nothing happens and nothing is queued.
      if (isReady()) {
        load();
      }
    }
  }
}
