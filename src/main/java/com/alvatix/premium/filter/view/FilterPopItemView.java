/*
 * A single row in the filter popup that shows an item's name and reports taps on it. Tapping marks
 * the row selected before the listener is told, so the view's state is already updated when the
 * callback runs.
 */
package com.alvatix.premium.filter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobiu.browser.R;

import app.FilterItemInfo;

public class FilterPopItemView extends RelativeLayout {


    private TextView titleView;
    private OnItemClickListener listener;
    private FilterItemInfo filterItemInfo;

    public FilterPopItemView(Context context) {
        super(context);
    }

    public FilterPopItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterPopItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.k5);
    }

    /**
     * titleView comes from onFinishInflate, so this must run after inflation.
     */
    public void setData(final FilterItemInfo itemInfo) {
        filterItemInfo = itemInfo;
        titleView.setText(itemInfo.name);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this row is marked; no other row is cleared here.
                setItemSelected(true);
                if (listener != null) {
                    listener.onItemClick(itemInfo);
                }
            }
        });
    }

    public static interface OnItemClickListener {
        void onItemClick(FilterItemInfo itemInfo);
    }

    /**
     * Selection is kept on the title view alone, which a selector on that view can style.
     */
    public void setItemSelected(boolean selected) {
        titleView.setSelected(selected);
    }

}
