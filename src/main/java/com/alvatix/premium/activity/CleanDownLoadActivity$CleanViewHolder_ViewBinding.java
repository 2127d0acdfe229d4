/*
 * Connects a list row's views to the fields of a CleanDownLoadActivity.CleanViewHolder and can
 * detach them again. The constructor looks up each required view by resource id, and unbind nulls
 * those same fields.
 */
package com.alvatix.premium.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.mobiu.browser.R;

import butterknife.internal.Utils;

public class CleanDownLoadActivity$CleanViewHolder_ViewBinding implements Unbinder {
    private CleanDownLoadActivity.CleanViewHolder target;

    public CleanDownLoadActivity$CleanViewHolder_ViewBinding(CleanDownLoadActivity.CleanViewHolder target, View source) {
        this.target = target;
        // The string argument labels the field in the error raised when the id is missing from the
        // source view or the view has the wrong type.
        target.checkedImg = Utils.findRequiredViewAsType(source, R.id.dm, "field 'checkedImg'", ImageView.class);
        target.durationTv = Utils.findRequiredViewAsType(source, R.id.gq, "field 'durationTv'", TextView.class);
        target.coverImg = Utils.findRequiredViewAsType(source, R.id.f7, "field 'coverImg'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
        target.fileSizeTv = Utils.findRequiredViewAsType(source, R.id.ib, "field 'fileSizeTv'", TextView.class);
        // clickView is kept as a plain View, so no type check is applied to it.
        target.clickView = Utils.findRequiredView(source, R.id.ea, "field 'clickView'");
    }

    @Override
    public void unbind() {
        CleanDownLoadActivity.CleanViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes a second unbind call fail at the null check
        // above instead of nulling twice.
        this.target = null;
        target.checkedImg = null;
        target.durationTv = null;
        target.coverImg = null;
        target.titleTv = null;
        target.fileSizeTv = null;
        target.clickView = null;
    }
}
