/*
 * Looks up three clickable rows and six text views in CleanSettingActivity's layout, assigns them
 * to its fields, and routes each row's clicks to its own handler through a debouncing listener.
 * The rows are stored as plain View fields, while the text views are type-checked as TextView. The
 * click views are also kept in this binding so unbind can detach their listeners. unbind nulls
 * every field and throws IllegalStateException if the bindings were already cleared.
 */
package com.alvatix.premium.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.mobiu.browser.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class CleanSettingActivity_ViewBinding implements Unbinder {
    private CleanSettingActivity target;
    private View cleanCacheView;
    private View cleanDataView;
    private View cleanDownView;

    /**
     * target is final because the anonymous click listeners capture it.
     */
    public CleanSettingActivity_ViewBinding(final CleanSettingActivity target, View source) {
        this.target = target;
        // The error label names both the field and the method, since a missing view breaks both.
        View view = Utils.findRequiredView(source, R.id.e2, "field 'mCleanCacheTv' and method 'OnClickCleanCacheListener'");
        target.mCleanCacheTv = view;
        this.cleanCacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickCleanCacheListener();
            }
        });
        // The local view variable is reused for each row, while the separate binding fields keep
        // each row for unbind.
        view = Utils.findRequiredView(source, R.id.e3, "field 'mCleanDataTv' and method 'OnClickCleanDataListener'");
        target.mCleanDataTv = view;
        this.cleanDataView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickCleanDataListener();
            }
        });
        view = Utils.findRequiredView(source, R.id.e4, "field 'mCleanDownTv' and method 'OnClickCleanDownListener'");
        target.mCleanDownTv = view;
        this.cleanDownView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickCleanDownListener();
            }
        });
        // These views have no click handlers, so the binding keeps nothing for them beyond the
        // target fields.
        target.mCacheSizeTv = Utils.findRequiredViewAsType(source, R.id.dr, "field 'mCacheSizeTv'", TextView.class);
        target.mDataSizeTv = Utils.findRequiredViewAsType(source, R.id.dv, "field 'mDataSizeTv'", TextView.class);
        target.mDownSizeTv = Utils.findRequiredViewAsType(source, R.id.e0, "field 'mDownSizeTv'", TextView.class);
        target.mTotalSizeTv = Utils.findRequiredViewAsType(source, R.id.a1e, "field 'mTotalSizeTv'", TextView.class);
        target.mTotalUnitTv = Utils.findRequiredViewAsType(source, R.id.a1f, "field 'mTotalUnitTv'", TextView.class);
        target.mTotalFilesTv = Utils.findRequiredViewAsType(source, R.id.a1d, "field 'mTotalFilesTv'", TextView.class);
    }

    @Override
    public void unbind() {
        CleanSettingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first so a repeated call fails at the null check above.
        this.target = null;
        target.mCleanCacheTv = null;
        target.mCleanDataTv = null;
        target.mCleanDownTv = null;
        target.mCacheSizeTv = null;
        target.mDataSizeTv = null;
        target.mDownSizeTv = null;
        target.mTotalSizeTv = null;
        target.mTotalUnitTv = null;
        target.mTotalFilesTv = null;
        // Each listener captures the activity, so detaching them stops the views from holding it
        // through this binding.
        this.cleanCacheView.setOnClickListener(null);
        this.cleanCacheView = null;
        this.cleanDataView.setOnClickListener(null);
        this.cleanDataView = null;
        this.cleanDownView.setOnClickListener(null);
        this.cleanDownView = null;
    }
}
