/*
 * Extends the base media row with a thumbnail, a size line and a looping animation. bind runs the
 * base bind first, then loads the thumbnail with Glide, writes the size plus any extra info, and
 * starts or stops the animation to match its boolean flag. Menu entries come from the callback.
 */
package app.ads;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.mobiu.browser.R;
import com.miterix.view.button.SubActionButton;
import com.brarofen.base.utils.TextUtil;

import java.util.List;

class MediaItemViewHolder extends BaseMediaViewHolder {
  private ImageView animationView;
  /**
   * These shared options are used only for the imageUrl path: one drawable for both loading and
   * errors, at normal priority.
   */
  private RequestOptions requestOptions = new RequestOptions()
      .placeholder(R.drawable.uy)
      .error(R.drawable.uy)
      .priority(Priority.NORMAL);

  public MediaItemViewHolder(View view, MediaItemCallback callback, boolean selectable,
      MultiSelector selectionManager) {
    super(view, callback, selectable, selectionManager);
    animationView = (ImageView) view.findViewById(R.id.h9);
  }

  @Override
  public void bind(LocalVideoInfoWrapper item, boolean selected) {
    super.bind(item, selected);
    MediaInfo mediaInfo = item.getMediaInfo();
    if (mediaInfo != null) {
      bindThumbnail(mediaInfo);
      String sizeText = TextUtil.formatSizeInfo(mediaInfo.getSize());
      if (!TextUtils.isEmpty(mediaInfo.getExtraInfo())) {
        // Extra info is joined after a " | " separator, e.g. the formatted size followed by " |
        // 720p". Empty extra info leaves just the size.
        sizeText += " | " + mediaInfo.getExtraInfo();
      }
      sizeView.setText(sizeText);
      animationView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
      updateAnimation();
    }
  }

  /**
   * Prefers imageUrl, loaded as a VideoModel with requestOptions. Otherwise it uses thumbnailUrl,
   * or the fallback thumbnail when that is empty, with a different placeholder. With neither URL
   * it sets the default icon directly and starts no Glide request.
   */
  private void bindThumbnail(MediaInfo mediaInfo) {
    String thumbnailUrl = mediaInfo.getThumbnailUrl();
    if (TextUtils.isEmpty(thumbnailUrl)) {
      thumbnailUrl = mediaInfo.getFallbackThumbnailUrl();
    }
    String imageUrl = mediaInfo.getImageUrl();
    if (iconView != null) {
      if (TextUtils.isEmpty(thumbnailUrl) && TextUtils.isEmpty(imageUrl)) {
        iconView.setImageResource(R.drawable.uy);
        return;
      }
      if (!TextUtils.isEmpty(imageUrl)) {
        Glide.with(iconView.getContext())
            .load(new VideoModel(1, imageUrl))
            .apply(requestOptions)
            .into(iconView);
      } else {
        Glide.with(iconView)
            .load(thumbnailUrl)
            .placeholder(R.drawable.w_)
            .error(R.drawable.w_)
            .into(iconView);
      }
    }
  }

  private void updateAnimation() {
    Drawable drawable = animationView.getBackground();
    if (drawable != null && drawable instanceof AnimationDrawable) {
      AnimationDrawable animation = (AnimationDrawable) drawable;
      // Reads the visibility set just before in bind, so the call order there matters.
      if (animationView.getVisibility() == View.VISIBLE) {
        animation.start();
      } else {
        animation.stop();
      }
    }
  }

  @Override
  protected List<SubActionButton.ActionItem> buildActions(final Context context,
      LocalVideoInfoWrapper item) {
    List<SubActionButton.ActionItem> actions = super.buildActions(context, item);
    callback.appendActions(actions, item);
    return actions;
  }
}
