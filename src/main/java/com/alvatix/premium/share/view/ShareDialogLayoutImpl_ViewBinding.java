package com.alvatix.premium.share.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.mobiu.browser.R;

import app.ads.ButterKnife2;

public class ShareDialogLayoutImpl_ViewBinding implements Unbinder {
  private ShareDialogLayoutImpl target;

  public ShareDialogLayoutImpl_ViewBinding(ShareDialogLayoutImpl target, View source) {
    this.target = target;

    target.mContentView = ButterKnife2.findRequiredView(source, R.id.wg, "field 'mContentView'");
    target.mMaskView = ButterKnife2.findRequiredView(source, R.id.wp, "field 'mMaskView'");
    target.logoImage = ButterKnife2.findRequiredViewAsType(source, R.id.wo, "field 'logoImage'", ImageView.class);
    target.cancelTv = ButterKnife2.findRequiredView(source, R.id.cx, "field 'cancelTv'");
    target.apkTitleTv = ButterKnife2.findRequiredViewAsType(source, R.id.wb, "field 'apkTitleTv'", TextView.class);
    target.linkTitleTv = ButterKnife2.findRequiredViewAsType(source, R.id.wm, "field 'linkTitleTv'", TextView.class);
    target.apkRecyclerView = ButterKnife2.findRequiredViewAsType(source, R.id.w9, "field 'apkRecyclerView'", RecyclerView.class);
    target.linkRecyclerView = ButterKnife2.findRequiredViewAsType(source, R.id.wl, "field 'linkRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Works only once. After the first call target is null, so a second call throws.
    ShareDialogLayoutImpl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every bound view field so the layout object no longer holds the views.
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
