/*
 * Connects ShareDialogLayoutImpl's eight view fields to views found by resource id under a given
 * root, and clears them again on unbind. Each lookup uses ButterKnife's required-view helpers, so
 * a missing id or a view of the wrong type fails at construction rather than leaving a null field.
 * unbind can run once: the target is cleared first, so a second call throws.
 */
package com.alvatix.premium.share.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.mobiu.browser.R;

import butterknife.internal.Utils;

public class ShareDialogLayoutImpl_ViewBinding implements Unbinder {
  private ShareDialogLayoutImpl target;

  public ShareDialogLayoutImpl_ViewBinding(ShareDialogLayoutImpl target, View source) {
    this.target = target;

    // The quoted field names only label the error message when a lookup fails.
    target.mContentView = Utils.findRequiredView(source, R.id.wg, "field 'mContentView'");
    target.mMaskView = Utils.findRequiredView(source, R.id.wp, "field 'mMaskView'");
    target.logoImage = Utils.findRequiredViewAsType(source, R.id.wo, "field 'logoImage'", ImageView.class);
    target.cancelTv = Utils.findRequiredView(source, R.id.cx, "field 'cancelTv'");
    target.apkTitleTv = Utils.findRequiredViewAsType(source, R.id.wb, "field 'apkTitleTv'", TextView.class);
    target.linkTitleTv = Utils.findRequiredViewAsType(source, R.id.wm, "field 'linkTitleTv'", TextView.class);
    target.apkRecyclerView = Utils.findRequiredViewAsType(source, R.id.w9, "field 'apkRecyclerView'", RecyclerView.class);
    target.linkRecyclerView = Utils.findRequiredViewAsType(source, R.id.wl, "field 'linkRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ShareDialogLayoutImpl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, every one of these fields in the layout reads as null.
    target.mContentView = null;
    target.mMaskView = null;
    target.logoImage = null;
    target.cancelTv = null;
    target.apkTitleTv = null;
    target.linkTitleTv = null;
    target.apkRecyclerView = null;
    target.linkRecyclerView = null;
  }
}
