/*
 * Connects SysShareDialogLayoutImpl's five view fields to views found by resource id under a given
 * root, failing at construction if any id is missing or has the wrong type. unbind clears the
 * target before nulling the fields, so it can run only once and a second call throws.
 */
package com.alvatix.premium.share.view;

import android.view.View;

import butterknife.Unbinder;

import com.lwj.widget.viewpagerindicator.ViewPagerIndicator;
import com.mobiu.browser.R;
import com.miterix.view.CommonViewPager;

import butterknife.internal.Utils;

public class SysShareDialogLayoutImpl_ViewBinding implements Unbinder {
  private SysShareDialogLayoutImpl target;

  public SysShareDialogLayoutImpl_ViewBinding(SysShareDialogLayoutImpl target, View source) {
    this.target = target;

    target.mContentView = Utils.findRequiredView(source, R.id.yy, "field 'mContentView'");
    target.mMaskView = Utils.findRequiredView(source, R.id.yz, "field 'mMaskView'");
    // The pager and indicator use type-checked lookups, while the other three are plain views.
    target.pager = Utils.findRequiredViewAsType(source, R.id.ry, "field 'pager'", CommonViewPager.class);
    target.mIndicatorCircleLine = Utils.findRequiredViewAsType(source, R.id.l2, "field 'mIndicatorCircleLine'", ViewPagerIndicator.class);
    target.cancel = Utils.findRequiredView(source, R.id.cx, "field 'cancel'");
  }

  @Override
  public void unbind() {
    SysShareDialogLayoutImpl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;
    target.mMaskView = null;
    target.pager = null;
    target.mIndicatorCircleLine = null;
    target.cancel = null;
  }
}
