/*
 * Fills InsFormatItemView's bound view fields from the inflated hierarchy by id and type, and
 * clears them again on unbind. It is created with the target view and that view's own hierarchy as
 * source.
 */
package com.alvatix.premium.views;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.mobiu.browser.R;

import butterknife.internal.Utils;

public class InsFormatItemView_ViewBinding implements Unbinder {

  private InsFormatItemView target;

  public InsFormatItemView_ViewBinding(InsFormatItemView target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once if the id is missing or the view has another type, and
    // names the field in its message.
    target.mTagImg = Utils.findRequiredViewAsType(source, R.id.z_, "field 'mTagImg'", ImageView.class);
    target.mSelectImg = Utils.findRequiredViewAsType(source, R.id.dm, "field 'mSelectImg'",
        ImageView.class);
    target.mCoverImg = Utils.findRequiredViewAsType(source, R.id.f7, "field 'mCoverImg'", ImageView.class);
    target.mMaskImg = Utils.findRequiredView(source, R.id.nv, "field 'mMaskImg'");
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.f9, "field 'mCardView'",
        CardView.class);
  }

  @Override
  public void unbind() {
    InsFormatItemView target = this.target;
    // unbind may run only once; a second call throws, because target is nulled right after this
    // check.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTagImg = null;
    target.mSelectImg = null;
    target.mCoverImg = null;
    target.mMaskImg = null;
    target.mCardView = null;
  }
}
