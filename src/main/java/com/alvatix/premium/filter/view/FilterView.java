/*
 * A bar of FilterButton children; when a selection changes, the button for the affected filter is
 * refreshed in place. Buttons are matched by filter name, and the button's own setData picks the
 * label and highlight. The listener interface carries only the filter name, which is what
 * FilterButton sends on a click.
 */
package com.alvatix.premium.filter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.mobiu.browser.R;

import app.FilterItemInfo;

public class FilterView extends LinearLayout {

    private LinearLayout container;
    private boolean enabled = true;
    private Animation showAnimation;
    private Animation hideAnimation;

    public FilterView(Context context) {
        super(context);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // container stays null until inflation finishes; setSelectedItemInfo checks for that and
        // does nothing.
        container = (LinearLayout) findViewById(R.id.eo);
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.u);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.t);
    }


    /**
     * Every child of container is cast to FilterButton, so any other child type throws. Only the
     * first button whose filter name matches is updated, and an item whose filter has no button is
     * ignored.
     */
    public void setSelectedItemInfo(FilterItemInfo itemInfo) {
        if (container != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                FilterButton chidButton = (FilterButton) container.getChildAt(i);
                if (chidButton != null && chidButton.isSameFilter(itemInfo)) {
                    chidButton.setData(itemInfo);
                    return;
                }
            }
        }
    }

    public static interface OnFilterSelectListener {
        void onFilterSelected(String filterName);
    }

}
