package com.alvatix.premium.share.view.itemview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.mobiu.browser.R;
import com.alvatix.premium.views.CircleView;

import butterknife.internal.Utils;

/**
 * Binds the three child views of the Alvatix tile. Each id must exist in the source layout and
 * hold a view of the cast type.
 */
public class ShareAlvatixItemView_ViewBinding implements Unbinder {
    private ShareAlvatixItemView target;

    public ShareAlvatixItemView_ViewBinding(ShareAlvatixItemView target, View source) {
        this.target = target;

        target.circleView = Utils.findRequiredViewAsType(source, R.id.we, "field 'circleView'", CircleView.class);
        target.logoImage = Utils.findRequiredViewAsType(source, R.id.wj, "field 'logoImage'", ImageView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.wr, "field 'nameTv'", TextView.class);
    }

    @Override
    public void unbind() {
        ShareAlvatixItemView target = this.target;
        // A second unbind throws. The target reference is dropped before the fields are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.circleView = null;
        target.logoImage = null;
        target.nameTv = null;
    }
}
