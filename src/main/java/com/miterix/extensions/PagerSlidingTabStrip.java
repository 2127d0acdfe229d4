/*
 * Builds one equal-width text tab per page title of a ViewPager inside a horizontal strip, and
 * keeps the selected, bold tab in step with the pager's page. setViewPager must be called once the
 * pager has its adapter. It registers a page-change listener and then builds the tabs a single
 * time from the adapter's count and titles, so later adapter changes do not add or remove tabs.
 * Taps work the other way: they set the pager's current item, and the page change that follows
 * reselects the tab.
 */
package com.miterix.extensions;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page title of a ViewPager: a tap on a tab shows its page, and the tab of
 * the page shown is the selected one. All tabs can be disabled at once.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private ViewPager pager;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row to the strip's full size when the titles are
        // narrower than the strip, so the weights below have room to share.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        buildTabs();
    }

    public void setAllTabEnabled(boolean enabled) {
        // A disabled TextView ignores clicks, so this also stops taps from switching pages.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setEnabled(enabled);
        }
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // With no adapter there are no tabs, and selectTab then has nothing to mark.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A final copy of the index for the click listener, which runs later and needs the
            // value of its own loop pass.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // 12 dp on each side, turned into pixels; on a screen of density 2.0 this is 24 px.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 splits the strip evenly, so three tabs get a third each
            // whatever the length of their titles.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Marks the page already shown at once, because no page-change event fires for it.
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // A position with no tab, such as -1, leaves every tab unselected and in normal
            // weight.
            tab.setSelected(i == position);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /**
     * An adapter that gives the Tab of each page.
     */
    public interface TabProvider {
        Tab getTab(int position);
    }

    /**
     * The page behind a tab: whether its content page exists yet, and loading its content, on
     * selection (load) or ahead of it (preload).
     */
    public interface Tab {
        void attach(androidx.fragment.app.Fragment page);

        boolean isReady();

        void load();

        void preload();
    }
}
