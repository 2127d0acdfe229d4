/*
 * onCreateView inflates the pager layout, onViewCreated builds the adapter over the child fragment
 * manager and fills it through setTabs, and onActivityCreated then hands off to onFragmentCreated.
 * viewPager, tabStrip and adapter exist only from onViewCreated on, so setTabs, getTabs,
 * selectTab, getCurrentPosition and registerPageListener must not be called earlier. Of the
 * methods that use them, only getCurrentFragment checks for a missing adapter, and it returns null
 * in that case.
 */
package app.ads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.miterix.extensions.PagerSlidingTabStrip;

import java.util.List;

/**
 * A page of tabs over a ViewPager (layout fragment_tab_list): each TabSpec gives a tab title and
 * the fragment shown under it. Subclasses give the first tabs and may replace them later with
 * setTabs. onFragmentCreated runs once the view and the activity exist.
 */
public abstract class BaseTabFragment extends BaseFragment {
  private ViewPager viewPager;
  private PagerSlidingTabStrip tabStrip;
  private StatefulFragmentAdapter adapter;

  public abstract List<TabSpec> getTabList();

  protected int getSelectedIndex() {
    return 0;
  }

  public void onFragmentCreated(Bundle savedInstanceState) {
  }

  /**
   * Drops loading still pending for the page; runs when its view goes away.
   */
  public void cancelPendingLoad() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_tab_list, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewPager = view.findViewById(R.id.view_pager);
    tabStrip = view.findViewById(R.id.tabs);
    // The child fragment manager is used because the tab fragments live inside this fragment and
    // must come and go with it.
    adapter = new StatefulFragmentAdapter(getContext(), getChildFragmentManager()) {
      @Override
      public Fragment instantiateFragment(ViewGroup container, int position) {
        // Each new tab fragment is passed to its strip tab's attach when the spec has a tab; specs
        // without one just get the fragment.
        Fragment fragment = super.instantiateFragment(container, position);
        PagerSlidingTabStrip.Tab tab = getDelegates().get(position).getTab();
        if (tab != null) {
          tab.attach(fragment);
        }
        return fragment;
      }

      @Override
      public CharSequence getPageTitle(int position) {
        return getDelegates().get(position).getTitle();
      }
    };
    viewPager.setAdapter(adapter);
    // This runs after setAdapter, since setTabs fills this adapter and wires the strip to the
    // pager.
    setTabs(getTabList(), getSelectedIndex());
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    onFragmentCreated(savedInstanceState);
  }

  @Override
  public void onDestroyView() {
    // This is called before super, while the views still exist.
    cancelPendingLoad();
    super.onDestroyView();
  }

  protected void setTabs(List<TabSpec> tabs, int selectedIndex) {
    // The order matters: the adapter gets the new specs first, the strip then reads their titles
    // through the pager's adapter, and the pager jumps to selectedIndex without a scroll
    // animation.
    adapter.setDelegates(tabs, selectedIndex);
    tabStrip.setViewPager(viewPager);
    viewPager.setCurrentItem(selectedIndex, false);
  }

  public List<TabSpec> getTabs() {
    return adapter.getDelegates();
  }

  /**
   * Shows the tab at index, merging args into its fragment's arguments first when given.
   */
  public void selectTab(int index, Bundle args) {
    if (args != null) {
      adapter.updateFragmentArgs(index, args);
    }
    // This scrolls smoothly, unlike the jump that setTabs makes.
    viewPager.setCurrentItem(index);
  }

  public int getCurrentPosition() {
    return viewPager.getCurrentItem();
  }

  public Fragment getCurrentFragment() {
    return adapter == null ? null : adapter.createFragment(viewPager.getCurrentItem());
  }

  protected void registerPageListener(ViewPager.OnPageChangeListener listener) {
    viewPager.addOnPageChangeListener(listener);
  }
}
