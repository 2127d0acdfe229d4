/*
 * Static helpers that append labelled SubActionButton.ActionItem entries to a menu list owned by
 * the caller. Each entry pairs a string resource with an action object built from a path, an id or
 * a media model. Most helpers first check their input (empty path, null MediaInfo, a URL that is
 * not playable or not media) and add nothing when the check fails, so callers can chain them and
 * get only the entries that apply. The model-based variants unwrap the model's MediaInfo and
 * delegate to, or mirror, the path-based ones. addPlaylistItems also reaches the media repository
 * through the application's component.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import com.mobiu.browser.R;
import com.miterix.view.button.SubActionButton;
import com.alvatix.media.model.DefaultPlaylist;
import com.brarofen.base.utils.SystemUtil;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class ActionMenuFactory {

  /**
   * Adds an entry only for URLs that OpenMusicInfoAction.isPlayableFile accepts; the action
   * receives the Activity resolved from the context and the source tag "menu".
   */
  public static void addSongInfoItem(Context context, List<SubActionButton.ActionItem> menuItems, String url) {
    if (OpenMusicInfoAction.isPlayableFile(url)) {
      menuItems.add(new SubActionButton.ActionItem(
          context.getString(R.string.a_3),
          new OpenMusicInfoAction(SystemUtil.getActivityFromContext(context), url, "menu")));
    }
  }

  /**
   * A model without MediaInfo adds nothing; otherwise the check runs on the media's path.
   */
  public static void addSongInfoItemFromMedia(Context context, List<SubActionButton.ActionItem> menuItems, LocalVideoInfoWrapper model) {
    MediaInfo mediaInfo = model.getMediaInfo();
    if (mediaInfo == null) {
      return;
    }
    addSongInfoItem(context, menuItems, mediaInfo.getPath());
  }

  public static void addPrimaryActionItem(Context context, List<SubActionButton.ActionItem> menuItems, long id, String filePath) {
    // TextUtils.isEmpty is true for both null and "", so either one skips the entry.
    if(!TextUtils.isEmpty(filePath)){
      menuItems.add(new SubActionButton.ActionItem(
          context.getString(R.string.i7),
          new MediaActionDialog(context, id, filePath, 2)));
    }
  }

  public static void addSecondaryActionItem(Context context, List<SubActionButton.ActionItem> menuItems, long id, String filePath) {
    if (!TextUtils.isEmpty(filePath)) {
      menuItems.add(new SubActionButton.ActionItem(
          context.getString(R.string.ib),
          new MediaActionDialog(context, id, filePath, 1)));
    }
  }

  public static void addMediaActionItems(Context context, List<SubActionButton.ActionItem> menuItems, LocalVideoInfoWrapper model) {
    MediaInfo mediaInfo = model.getMediaInfo();
    if (mediaInfo == null) {
      return;
    }
    // Only the secondary variant is added, using the id and path from the media's MediaInfo.
    addSecondaryActionItem(context, menuItems, mediaInfo.getId(), mediaInfo.getPath());
  }

  public static void addOpenItem(Context context, List<SubActionButton.ActionItem> menuItems, String path) {
    // For a non-empty path, the entry's action is a CopyTextDialogAction over that path.
    if (!TextUtils.isEmpty(path)) {
      menuItems.add(new SubActionButton.ActionItem(
          context.getString(R.string.rl),
          new CopyTextDialogAction(context, path)
      ));
    }
  }

  public static void addPrivateToggleItem(Context context, List<SubActionButton.ActionItem> menuItems, String filePath) {
    // Exactly one entry is added for a media URL. Only its title depends on isInSecretDir, and
    // ToggleSecretAction receives just the path.
    if (MediaFileUtil.isMediaUrl(filePath)) {
      String itemTitle;
      boolean isInSecretDir = MediaFileUtil.isInSecretDir(filePath);
      if (isInSecretDir) {
        itemTitle = context.getString(R.string.zf);
      } else {
        itemTitle = context.getString(R.string.dq);
      }

      menuItems.add(new SubActionButton.ActionItem(itemTitle, new ToggleSecretAction(filePath)));
    }
  }

  public static void addFavoritesItem(Context context, List<SubActionButton.ActionItem> menuItems, String filePath, String title) {
    if (TextUtils.isEmpty(filePath)) {
      return;
    }
    menuItems.add(new SubActionButton.ActionItem(
        context.getString(R.string.av),
        new AddToFavoritesAction(filePath, title)));
  }

  public static void addPlayItem(Context context, List<SubActionButton.ActionItem> menuItems, LocalVideoInfoWrapper model) {
    // No checks: the model's media id goes to PlayAsMusicAction as it is.
    menuItems.add(new SubActionButton.ActionItem(context.getString(R.string.vv),
        new PlayAsMusicAction(model.getMediaId())));
  }

  public static void addPlaylistItems(Context context, List<SubActionButton.ActionItem> menuItems, String path) {
    final MediaRepository repository = getPlaylistRepository(context);
    // The path query is chained through insertOrUpdate into the ALL_VIDEOS default playlist, and
    // PlaylistMapper.toMediaFile turns that observable into a model.
    LocalVideoInfoWrapper model = PlaylistMapper.toMediaFile(repository
        .queryMediaInfoByPath(path)
        .flatMap(new Func1<MediaInfo, Observable<LocalVideoInfoWrapper>>() {
          @Override
          public Observable<LocalVideoInfoWrapper> call(MediaInfo mediaInfo) {
            return repository.insertOrUpdate(
                DefaultPlaylist.ALL_VIDEOS.getPlaylist().getId(),
                mediaInfo);
          }
        }));
    // The play entry is added only when the mapping yields a model.
    if (model != null) {
      addPlayItem(context, menuItems, model);
    }
  }

  public static void addFavoritesMediaItem(Context context, List<SubActionButton.ActionItem> menuItems, LocalVideoInfoWrapper model, String title) {
    MediaInfo mediaInfo = model.getMediaInfo();
    if (mediaInfo == null) {
      return;
    }
    // Same action as addFavoritesItem, but the path comes from MediaInfo and is not checked for
    // emptiness.
    menuItems.add(new SubActionButton.ActionItem(
        context.getString(R.string.av),
        new AddToFavoritesAction(mediaInfo.getPath(), title)));
  }

  public static void addDeleteItem(Context context, List<SubActionButton.ActionItem> menuItems, LocalVideoInfoWrapper model) {
    // Added unconditionally; DeleteFileAction receives the whole model.
    menuItems.add(new SubActionButton.ActionItem(
        context.getString(R.string.xy),
        new DeleteFileAction(model)));
  }

  public static void addBatchItem(Context context, FragmentManagerBase manager, List<SubActionButton.ActionItem> menuItems, String videoId, String videoTitle, String format) {
    // Added unconditionally with the video id, title and format passed through to
    // OtherResolutionDownloadAction.
    menuItems.add(new SubActionButton.ActionItem(
        context.getString(R.string.jo),
        new OtherResolutionDownloadAction(context, manager, videoId, videoTitle, format)));
  }

  public static void addTaggedItem(Context context, List<SubActionButton.ActionItem> menuItems, String videoUrl, String reportVideoUrl, String taggedAction) {
    // Both URLs must be non-empty; the taggedAction string is set as the OpenPageAction's source.
    if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(reportVideoUrl)) {
      menuItems.add(new SubActionButton.ActionItem(
          context.getString(R.string.a9l),
          new OpenPageAction(context, reportVideoUrl, videoUrl).setSource(taggedAction)
      ));
    }
  }

  public static void addTaggedMediaItem(Context context, List<SubActionButton.ActionItem> menuItems, LocalVideoInfoWrapper model, String taggedAction) {
    MediaInfo mediaInfo = model.getMediaInfo();
    if (mediaInfo == null) {
      return;
    }
    // The media's title is passed as videoUrl and its artist as reportVideoUrl, so the entry
    // appears only when both are non-empty.
    addTaggedItem(context, menuItems, mediaInfo.getTitle(), mediaInfo.getArtist(), taggedAction);
  }

  private static MediaRepository getPlaylistRepository(Context context) {
    // The component is looked up from the application context. The cast assumes it implements
    // AppComponent.
    return ((AppComponent) ComponentLocator.getComponent(context.getApplicationContext())).getMediaRepository();
  }

}
