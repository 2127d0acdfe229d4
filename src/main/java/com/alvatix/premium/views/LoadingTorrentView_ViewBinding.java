/*
 * Fills LoadingTorrentView's bound title, progress bar and retry fields from the view hierarchy by
 * id, and nulls them again on unbind.
 */
package com.alvatix.premium.views;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.mobiu.browser.R;

import butterknife.internal.Utils;

public class LoadingTorrentView_ViewBinding implements Unbinder {

  private LoadingTorrentView target;

  public LoadingTorrentView_ViewBinding(LoadingTorrentView target, View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.nc, "field 'titleTv'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.ta, "field 'progressBar'",
        ProgressBar.class);
    target.retryTv = Utils.findRequiredViewAsType(source, R.id.uh, "field 'retryTv'",
        TextView.class);
  }

  @Override
  public void unbind() {
    LoadingTorrentView target = this.target;
    // A second unbind throws, because target was nulled by the first call.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.titleTv = null;
    target.progressBar = null;
    target.retryTv = null;
  }
}
