/*
 * Binds CleanDownLoadActivity's list, delete button and loading view from its layout and sends
 * delete clicks to onDeleteClickListener through a debouncing listener. unbind clears those
 * fields, detaches the click listener, and throws if called a second time.
 */
package com.alvatix.premium.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.mobiu.browser.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class CleanDownLoadActivity_ViewBinding implements Unbinder {
    private CleanDownLoadActivity target;
    private View deleteView;

    public CleanDownLoadActivity_ViewBinding(CleanDownLoadActivity target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.tv, "field 'mRecyclerView'", RecyclerView.class);
        View view = Utils.findRequiredView(source, R.id.fo, "field 'mDeleteTv' and method 'onDeleteClickListener'");
        target.mDeleteTv = Utils.castView(view, R.id.fo, "field 'mDeleteTv'", TextView.class);
        // The delete view is also kept here so unbind can remove its listener after the activity's
        // field is nulled.
        this.deleteView = view;
        // DebouncingOnClickListener ignores a click that follows too soon after one already
        // handled, so a quick double tap opens the delete dialog once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeleteClickListener(v);
            }
        });
        target.mLoadingView = Utils.findRequiredView(source, R.id.nd, "field 'mLoadingView'");
    }

    @Override
    public void unbind() {
        CleanDownLoadActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mRecyclerView = null;
        target.mDeleteTv = null;
        target.mLoadingView = null;
        this.deleteView.setOnClickListener(null);
        this.deleteView = null;
    }
}
