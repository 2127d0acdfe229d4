/*
 * Recognises post urls by host and path prefix, and splits one extracted post into one VideoInfo
 * per available format. The pieces share the post's source url, title and duration.
 */
package app.ads;

import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.alvatix.extractor.pluginlib.utils.MediaUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts that hold several media items (Instagram's) and the items they hold.
 */
public class VideoInfoUtil {
  private static final String[] POST_HOSTS = {"instagram.com"};

  /** An Instagram post, reel or video, whose items are chosen in the multi-item dialog. */
  public static boolean isSupportedVideoUrl(String url) {
    // The host is checked first, so a url from another site whose path starts with /p/ is still
    // rejected.
    if (!DownloadTaskHelper.matchesAnyHost(POST_HOSTS, url)) {
      return false;
    }
    String path = android.net.Uri.parse(url).getPath();
    // Example: a path of /reel/abc or /p/xyz passes, while /stories/x or a url with no path fails.
    return path != null && (path.startsWith("/p/") || path.startsWith("/reel/") || path.startsWith("/tv/"));
  }

  /**
   * One VideoInfo per media item of the post, each with that item's format; an image item is
   * its own thumbnail. Empty for null.
   */
  public static List<VideoInfo> toVideoInfoList(VideoInfo info) {
    List<VideoInfo> items = new ArrayList<>();
    if (info == null) {
      return items;
    }
    for (Format format : info.getFormats()) {
      // Null or unavailable formats make no item. The list can therefore be shorter than the
      // format list, and it is empty when none is available.
      if (format == null || !format.isAvailable()) {
        continue;
      }
      VideoInfo item = new VideoInfo();
      item.setSourceUrl(info.getSourceUrl());
      item.setTitle(info.getTitle());
      item.setDuration(info.getDuration());
      // Example: for an image/jpeg format the item's thumbnail is that image's download url; for a
      // video format it keeps the post's thumbnail.
      item.setThumbnailUrl(MediaUtil.isImage(format.getMime()) ? format.getDownloadUrl() : info.getThumbnailUrl());
      // Each item gets a fresh single-element list, so items never share a format list with each
      // other or with the post.
      List<Format> formats = new ArrayList<>();
      formats.add(format);
      item.setFormats(formats);
      items.add(item);
    }
    return items;
  }
}
