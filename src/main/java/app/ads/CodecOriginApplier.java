/*
 * Classifies urls by host and path with android.net.Uri. isYoutubeUrl is the gate every other
 * check passes through, so the channel, user, video and list lookups answer false or null for
 * other sites. extractVideoId and extractListId read ids from query parameters or path segments.
 * The restriction flag is read from private shared preferences, and applyOriginCodec copies a
 * codec's mime type and extension onto a Format.
 */
package app.ads;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.extractor.pluginlib.youtube.YoutubeCodec;

import java.util.List;
import java.util.Locale;

/**
 * YouTube urls and streams: which urls are YouTube videos, channels or users, their video and list
 * ids, and the origin codec that a muxed stream is saved in.
 */
public class CodecOriginApplier {

  /**
   * The preferences file and key of the restriction flag: whatever writes the flag must use this
   * same pair, and an unset flag reads as not restricted.
   */
  private static final String PREFS = "pref.youtube";
  private static final String KEY_RESTRICTED = "key.youtube_download_restricted";

  /** The stream is saved in the codec's container: its mime type and extension. */
  public static void applyOriginCodec(YoutubeCodec codec, Format format) {
    format.setMime(codec.getMime());
    format.setExt(codec.getExt());
  }

  public static boolean isYoutubeUrl(String url) {
    if (TextUtils.isEmpty(url)) {
      return false;
    }
    String host = Uri.parse(url).getHost();
    if (host == null) {
      return false;
    }
    host = host.toLowerCase(Locale.US);
    return host.equals("youtu.be") || host.equals("youtube.com") || host.endsWith(".youtube.com");
  }

  /** A YouTube url of one video. */
  public static boolean isSupportedUrl(String url) {
    return !TextUtils.isEmpty(extractVideoId(url));
  }

  /** YouTube urls, whose download may be restricted (isRestricted). */
  public static boolean isRestrictedUrl(String url) {
    return isYoutubeUrl(url);
  }

  /** Whether YouTube downloads and shares are restricted on this install. */
  public static boolean isRestricted(Context context) {
    return context != null && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_RESTRICTED, false);
  }

  public static boolean isChannelUrl(String url) {
    return isYoutubeUrl(url) && (pathStartsWith(url, "/channel/") || pathStartsWith(url, "/c/"));
  }

  public static boolean isUserUrl(String url) {
    return isYoutubeUrl(url) && (pathStartsWith(url, "/user/") || pathStartsWith(url, "/@"));
  }

  /** Channel and user pages list videos; they are not one video to extract. */
  public static boolean shouldSkipExtract(String url) {
    return isChannelUrl(url) || isUserUrl(url);
  }

  /** The v parameter, or the id of youtu.be, /shorts/, /embed/ and /live/ urls; null for others. */
  public static String extractVideoId(String url) {
    if (!isYoutubeUrl(url)) {
      return null;
    }
    Uri uri = Uri.parse(url);
    String id = uri.getQueryParameter("v");
    if (!TextUtils.isEmpty(id)) {
      return id;
    }
    List<String> segments = uri.getPathSegments();
    if ("youtu.be".equalsIgnoreCase(uri.getHost()) && segments.size() >= 1) {
      return segments.get(0);
    }
    if (segments.size() >= 2 && (segments.get(0).equals("shorts") || segments.get(0).equals("embed") || segments.get(0).equals("live"))) {
      return segments.get(1);
    }
    return null;
  }

  public static String extractListId(String url) {
    return isYoutubeUrl(url) ? Uri.parse(url).getQueryParameter("list") : null;
  }

  /**
   * The auto-download request is the caller's own flag, dropped there; nothing is kept for the
   * url here.
   */
  public static void resetAutoDownload(String url) {
  }

  private static boolean pathStartsWith(String url, String prefix) {
    String path = Uri.parse(url).getPath();
    return path != null && path.startsWith(prefix);
  }
}
