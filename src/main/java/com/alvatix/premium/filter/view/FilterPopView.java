/*
 * A popup holding a tab strip and a view pager, with one group per filter. It keeps a list of
 * filter groups and turns a filter name into the pager page for that group. The adapter and the
 * empty group list are created after inflation, so lookups before then would fail.
 */
package com.alvatix.premium.filter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.mobiu.browser.R;
import com.miterix.extensions.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import app.FilterGroup;
import app.FilterPagerAdapter;

public class FilterPopView extends RelativeLayout {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private FilterPagerAdapter filterPagerAdapter;
    private List<FilterGroup> filterGroups;


    public FilterPopView(Context context) {
        super(context);
    }

    public FilterPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.z6);
        viewPager = (ViewPager) findViewById(R.id.a36);
        filterPagerAdapter = new FilterPagerAdapter();
        filterGroups = new ArrayList<>();
    }

    /**
     * When the name matches no group, the index falls back to 0 and the first page is shown.
     */
    public void setCurrentItem(String filterName) {
        int index = indexOfFilter(filterName);
        if (tabStrip != null && index < filterGroups.size()) {
            viewPager.setCurrentItem(index);
        }
        viewPager.setCurrentItem(index);
    }

    /**
     * Linear scan comparing each group's filter name. The first match wins, and 0 is returned when
     * none matches or the list is empty.
     */
    private int indexOfFilter(String filterName) {
        for (int i = 0; i < filterGroups.size(); i++) {
            if (filterGroups.get(i).filterInfo.name.equals(filterName)) {
                return i;
            }
        }
        return 0;
    }

}
