/*
 * Each page's object is its own view, and each title comes from the group's filter.
 */
package app;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the filter popup, one per filter group, titled with the filter's name.
 */
public class FilterPagerAdapter extends PagerAdapter {
  private final List<FilterGroup> groups = new ArrayList<>();

  @Override
  public int getCount() {
    return groups.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // The object that instantiateItem returns for a page is that page's view itself, so the two
    // are matched by identity.
    return view == object;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // Throws if the position is out of range or the group's filterInfo is null.
    return groups.get(position).filterInfo.name;
  }
}
