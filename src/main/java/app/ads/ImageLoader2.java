/*
 * Static helpers that each start a Glide request bound to the view or set the image directly;
 * embedded audio art and APK icons are read on the calling thread first.
 */
package app.ads;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.alvatix.premium.app.PhoenixApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Loads pictures into image views through Glide: from URLs, local files (a video's frame, an
 * audio file's embedded art, an APK's icon) and resources. Placeholders are drawable or colour
 * resources.
 */
public class ImageLoader2 {

  public static void loadImage(ImageView view, String url, int placeholder) {
    Glide.with(view).load(url).apply(RequestOptions.placeholderOf(placeholder)).into(view);
  }

  /**
   * Crops the picture to a circle; crossFade fades it in once loaded.
   */
  public static void loadCircleImage(ImageView view, String url, int placeholder, boolean crossFade) {
    // The circle crop and placeholder are built once and shared by both branches.
    RequestOptions options = RequestOptions.circleCropTransform().placeholder(placeholder);
    if (crossFade) {
      Glide.with(view).load(url).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(view);
    } else {
      Glide.with(view).load(url).apply(options).into(view);
    }
  }

  public static void loadResourceImage(ImageView view, int resId) {
    Glide.with(view).load(resId).into(view);
  }

  public static void loadImageFitCenter(ImageView view, String path, int placeholder) {
    // The path is wrapped in a File so that Glide reads it from local storage.
    Glide.with(view).load(new File(path)).apply(RequestOptions.fitCenterTransform().placeholder(placeholder)).into(view);
  }

  public static void loadImageCenterCrop(ImageView view, String path, int placeholder) {
    Glide.with(view).load(new File(path)).apply(RequestOptions.centerCropTransform().placeholder(placeholder)).into(view);
  }

  /**
   * A video file's frame.
   */
  public static void loadLocalCover(ImageView view, String path, int placeholder) {
    // Same as a center-cropped file load; Glide decodes a frame when the file is a video.
    loadImageCenterCrop(view, path, placeholder);
  }

  /**
   * The picture embedded in an audio file, or the placeholder when it has none.
   */
  public static void loadLocalAlternateCover(ImageView view, String path, int placeholder) {
    byte[] picture = null;
    // The retriever reads the file on the calling thread before Glide is involved, and Glide then
    // only decodes the bytes it is given.
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      retriever.setDataSource(path);
      picture = retriever.getEmbeddedPicture();
    } catch (RuntimeException e) {
      // not a readable media file: the placeholder stays
    } finally {
      try {
        // Release runs even after a failed setDataSource, and any failure of its own is ignored.
        retriever.release();
      } catch (Exception ignored) {
        // nothing to release
      }
    }
    // With no art, the placeholder is set directly instead of through Glide.
    if (picture == null) {
      view.setImageResource(placeholder);
    } else {
      Glide.with(view).load(picture).apply(RequestOptions.centerCropTransform().placeholder(placeholder)).into(view);
    }
  }

  /**
   * The icon of the app in an APK file, or the default when the file can't be read as one.
   */
  public static void loadApkIcon(ImageView view, String path, int defaultRes) {
    PackageManager pm = view.getContext().getPackageManager();
    // Flags of 0 ask only for the basic package info of the archive file; a null result means the
    // file can't be parsed.
    PackageInfo info = pm.getPackageArchiveInfo(path, 0);
    if (info == null || info.applicationInfo == null) {
      view.setImageResource(defaultRes);
      return;
    }
    ApplicationInfo appInfo = info.applicationInfo;
    // Pointing both source dirs at the archive makes loadIcon read the icon from that APK rather
    // than from an installed package.
    appInfo.sourceDir = path;
    appInfo.publicSourceDir = path;
    view.setImageDrawable(appInfo.loadIcon(pm));
  }

  public static Drawable getDrawable(int resId) {
    // Uses the application context, so the drawable is resolved against the application's theme
    // rather than an activity's.
    return ContextCompat.getDrawable(PhoenixApplication.getAppContext(), resId);
  }
}
