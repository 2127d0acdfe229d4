/*
 * A filter-bar button that shows one filter's current selection. setData reads the owning filter
 * through the item's back-reference to choose the label and the selected state, and to name the
 * filter in click callbacks. Views are looked up in onFinishInflate, so setData is only usable
 * after inflation.
 */
package com.alvatix.premium.filter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobiu.browser.R;

import app.FilterItemInfo;

public class FilterButton extends LinearLayout {

    private TextView titleView;
    private View dividerView;
    private FilterView.OnFilterSelectListener listener;
    private FilterItemInfo filterItemInfo;

    public FilterButton(Context context) {
        super(context);
    }

    public FilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.k5);
        dividerView = findViewById(R.id.mk);
    }

    /**
     * Each call replaces the click listener, so clicks always report the filter of the most recent
     * item.
     */
    public void setData(final FilterItemInfo itemInfo) {
        filterItemInfo = itemInfo;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Only the owning filter's name is passed, not the clicked item.
                    listener.onFilterSelected(itemInfo.getFilterInfo().name);
                }
            }
        });
        // An item whose name equals the R.string.oe text counts as the default entry. The button
        // then shows the filter's own name unselected. For example, filter "Genre" with its
        // default item shows "Genre", while choosing an item "Rock" shows "Rock" selected.
        if (itemInfo.name.equals(getContext().getString(R.string.oe))) {
            titleView.setText(itemInfo.getFilterInfo().name);
            titleView.setSelected(false);
        } else {
            // displayName wins when it is set; otherwise the item name is shown.
            if (TextUtils.isEmpty(itemInfo.displayName)) {
                titleView.setText(itemInfo.name);
            } else {
                titleView.setText(itemInfo.displayName);
            }
            titleView.setSelected(true);
        }
    }

    public void setLeftDividerVisible(boolean visible) {
        if (visible) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Buttons are matched by their owning filter's name, not by item. filterItemInfo is null until
     * setData runs, so calling this before then throws.
     */
    public boolean isSameFilter(FilterItemInfo itemInfo) {
        return filterItemInfo.getFilterInfo().name.equals(itemInfo.getFilterInfo().name);
    }
}
