/*
 * Assigns and later clears the twelve view fields of InsFormatDialogLayoutImpl; ButterKnife.bind
 * creates it in createView. It can write those fields directly because they are package-private
 * and this class is in the same package.
 */
package com.alvatix.premium.dialog.layout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.mobiu.browser.R;
import com.alvatix.premium.views.InsFormatItemView;
import com.alvatix.premium.views.QueryVideoInfoView;

import butterknife.internal.Utils;

public class InsFormatDialogLayoutImpl_ViewBinding implements Unbinder {
   private InsFormatDialogLayoutImpl target;

   /**
    * findRequiredView throws if the id is missing from the inflated layout, and the string names
    * the field in that error. The AsType lookups also check the view's class.
    */
   public InsFormatDialogLayoutImpl_ViewBinding(InsFormatDialogLayoutImpl target, View source) {
      this.target = target;
      target.mContentView = Utils.findRequiredView(source, R.id.lc, "field 'mContentView'");
      target.mMaskView = Utils.findRequiredView(source, R.id.le, "field 'mMaskView'");
      target.mLoadingView = Utils.findRequiredView(source, R.id.n8, "field 'mLoadingView'");
      target.mQueryVideoInfoView = Utils.findRequiredViewAsType(source, R.id.nd, "field 'mQueryVideoInfoView'", QueryVideoInfoView.class);
      target.mHeaderView = Utils.findRequiredView(source, R.id.dn, "field 'mHeaderView'");
      target.mFormatContainer = Utils.findRequiredView(source, R.id.iz, "field 'mFormatContainer'");
      target.mFormatView = Utils.findRequiredView(source, R.id.ja, "field 'mFormatView'");
      target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.lf, "field 'mRecyclerView'", RecyclerView.class);
      target.mFormatItemView = Utils.findRequiredViewAsType(source, R.id.ld, "field 'mFormatItemView'", InsFormatItemView.class);
      target.mDownView = Utils.findRequiredView(source, R.id.gm, "field 'mDownView'");
      target.mConfirmView = Utils.findRequiredView(source, R.id.a34, "field 'mConfirmView'");
      target.mConfirmContainer = Utils.findRequiredView(source, R.id.en, "field 'mConfirmContainer'");
   }

   @Override
   public void unbind() {
      InsFormatDialogLayoutImpl target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.mContentView = null;
         target.mMaskView = null;
         target.mLoadingView = null;
         target.mQueryVideoInfoView = null;
         target.mHeaderView = null;
         target.mFormatContainer = null;
         target.mFormatView = null;
         target.mRecyclerView = null;
         target.mFormatItemView = null;
         target.mDownView = null;
         target.mConfirmView = null;
         target.mConfirmContainer = null;
      }
   }
}
