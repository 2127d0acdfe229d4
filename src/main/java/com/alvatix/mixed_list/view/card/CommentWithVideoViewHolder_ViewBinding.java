/*
 * Adds a required click binding on the resource view that calls onClickVideo. unbind clears this
 * listener first and then hands over to the parent's unbind for the inherited fields and
 * listeners.
 */
package com.alvatix.mixed_list.view.card;

import android.view.View;

import app.ads.ResourceIds;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CommentWithVideoViewHolder_ViewBinding extends CommentViewHolder_ViewBinding {
  private CommentWithVideoViewHolder target;

  private View resourceView;

  public CommentWithVideoViewHolder_ViewBinding(final CommentWithVideoViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws when the layout lacks the resource view, so video comment layouts must include it.
    view = Utils.findRequiredView(source, ResourceIds.Id.resource, "method 'onClickVideo'");
    resourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickVideo(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    resourceView.setOnClickListener(null);
    resourceView = null;

    super.unbind();
  }
}
