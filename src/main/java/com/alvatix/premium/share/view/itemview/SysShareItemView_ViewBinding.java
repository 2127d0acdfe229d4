package com.alvatix.premium.share.view.itemview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.mobiu.browser.R;

import butterknife.internal.Utils;

/**
 * Binds only the logo and name. It uses the same ids as the Alvatix tile binding, so both layouts
 * must use these ids.
 */
public class SysShareItemView_ViewBinding implements Unbinder {
    private SysShareItemView target;

    public SysShareItemView_ViewBinding(SysShareItemView target, View source) {
        this.target = target;

        target.logoImage = Utils.findRequiredViewAsType(source, R.id.wj, "field 'logoImage'", ImageView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.wr, "field 'nameTv'", TextView.class);
    }

    @Override
    public void unbind() {
        SysShareItemView target = this.target;
        // Unbind works only once; a repeated call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.logoImage = null;
        target.nameTv = null;
    }
}
