/*
 * Fills CommentViewHolder's view fields and click handlers in its constructor and clears them in
 * unbind. It keeps each view it gave a listener, so unbind can remove those listeners. unbind
 * nulls target first, so a second call throws. Clicks pass through DebouncingOnClickListener,
 * which ignores rapid repeated taps.
 */
package com.alvatix.mixed_list.view.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import app.ads.ResourceIds;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Attaches CommentViewHolder's views and click handlers. hyperlink and round_icon are looked up
 * with findViewById and get listeners only when present. like, wrapper_like and favorite_count are
 * fetched through Utils.findRequiredView.
 */
public class CommentViewHolder_ViewBinding implements Unbinder {
  private CommentViewHolder target;

  private View hyperlinkView;
  private View roundIconView;
  private View likeWrapperView;

  public CommentViewHolder_ViewBinding(final CommentViewHolder target, View source) {
    this.target = target;

    View view;
    view = source.findViewById(ResourceIds.Id.hyperlink);
    // mViewAll is null when the layout has no hyperlink view, and CommentViewHolder checks for
    // that before using it.
    target.mViewAll = Utils.castView(view, ResourceIds.Id.hyperlink, "field 'mViewAll'", TextView.class);
    if (view != null) {
      hyperlinkView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickAction(p0);
        }
      });
    }
    target.mViewLike = Utils.findRequiredViewAsType(source, ResourceIds.Id.like, "field 'mViewLike'", ImageView.class);
    // findRequiredView throws when the id is absent, so every layout for this holder must contain
    // like, wrapper_like and favorite_count.
    view = Utils.findRequiredView(source, ResourceIds.Id.wrapper_like, "field 'mLikeWrapper' and method 'onLikeClick'");
    target.mLikeWrapper = Utils.castView(view, ResourceIds.Id.wrapper_like, "field 'mLikeWrapper'", ViewGroup.class);
    likeWrapperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeClick(p0);
      }
    });
    target.mViewFavoriteCount = Utils.findRequiredViewAsType(source, ResourceIds.Id.favorite_count, "field 'mViewFavoriteCount'", TextView.class);
    view = source.findViewById(ResourceIds.Id.round_icon);
    if (view != null) {
      roundIconView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickAction(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    CommentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewAll = null;
    target.mViewLike = null;
    target.mLikeWrapper = null;
    target.mViewFavoriteCount = null;

    if (hyperlinkView != null) {
      hyperlinkView.setOnClickListener(null);
      hyperlinkView = null;
    }
    // No null check is needed here, because the constructor always sets likeWrapperView.
    likeWrapperView.setOnClickListener(null);
    likeWrapperView = null;
    if (roundIconView != null) {
      roundIconView.setOnClickListener(null);
      roundIconView = null;
    }
  }
}
