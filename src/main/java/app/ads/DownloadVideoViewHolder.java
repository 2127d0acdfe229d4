/*
 * Media list holder that adds a thumbnail and a formatted file size to the base holder's binding,
 * and lets its callback append extra menu actions. Image files are loaded from disk only when the
 * file exists. Other non-empty paths go straight to Glide, and anything else shows the placeholder
 * drawable.
 */
package app.ads;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.bumptech.glide.Glide;
import com.mobiu.browser.R;
import com.miterix.view.button.SubActionButton;
import com.alvatix.extractor.pluginlib.utils.MediaUtil;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.base.utils.TextUtil;

import java.io.File;
import java.util.List;

/**
 * A view holder showing a media item's thumbnail and size.
 */
class DownloadVideoViewHolder extends BaseMediaViewHolder {

  public DownloadVideoViewHolder(
      View itemView,
      MediaItemCallback callback,
      boolean isSelectable,
      MultiSelector selectionController) {
    super(itemView, callback, isSelectable, selectionController);
  }

  @Override
  public void bind(LocalVideoInfoWrapper model, boolean isDownloading) {
    // Base binding runs first, so the shared views are filled even when MediaInfo is missing; in
    // that case thumbnail and size are left untouched.
    super.bind(model, isDownloading);
    MediaInfo mediaInfo = model.getMediaInfo();
    if (mediaInfo == null) {
      return;
    }

    String filePath = mediaInfo.getPath();
    // The extension taken from the path decides whether the file is treated as an image.
    String extension = FileUtil.getFileExtension(filePath);
    if (MediaUtil.isImage(extension)) {
      loadThumbnail(filePath);
    } else if (!TextUtils.isEmpty(filePath)) {
      // The same drawable serves as placeholder and error image, so a failed load looks like an
      // unloaded one.
      Glide.with(iconView)
          .load(filePath)
          .placeholder(R.drawable.w_)
          .error(R.drawable.w_)
          .into(iconView);
    } else if (!TextUtils.isEmpty(mediaInfo.getPath())) {
      loadThumbnail(mediaInfo.getPath());
    } else {
      iconView.setImageResource(R.drawable.w_);
    }

    // The size comes from MediaInfo and is formatted by TextUtil before display.
    String sizeInfo = TextUtil.formatSizeInfo(mediaInfo.getSize());
    sizeView.setText(sizeInfo);
  }

  private void loadThumbnail(String thumbnail){
    // Empty path shows the placeholder; an existing file loads through its file Uri string; a
    // missing file shows the placeholder without starting a request.
    if (TextUtils.isEmpty(thumbnail)) {
      iconView.setImageResource(R.drawable.w_);
    } else {
      File thumbnailFile = new File(thumbnail);
      if (thumbnailFile.exists()){
        Glide.with(iconView)
                .load(Uri.fromFile(thumbnailFile).toString())
                .placeholder(R.drawable.w_)
                .error(R.drawable.w_)
                .into(iconView);
      }else {
        iconView.setImageResource(R.drawable.w_);
      }
    }
  }

  @Override
  protected List<SubActionButton.ActionItem> buildActions(Context context, LocalVideoInfoWrapper model) {
    // Base actions come first and the callback appends to the same list, so callback entries
    // appear after them.
    List<SubActionButton.ActionItem> actions = super.buildActions(context, model);
    callback.appendActions(actions, model);
    return actions;
  }
}
