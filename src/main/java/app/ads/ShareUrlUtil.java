/*
 * Static helpers built on android.net.Uri and CodecOriginApplier.extractVideoId; when there is
 * nothing to parse, they return the input or the fallback instead of failing.
 */
package app.ads;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Set;

/**
 * Reads and cleans the urls that are shared and reported.
 */
public class ShareUrlUtil {

  /** The url's host, or defaultHost when it has none. */
  public static String getHost(String url, String defaultHost) {
    if (TextUtils.isEmpty(url)) {
      return defaultHost;
    }
    // Uri.parse doesn't throw on malformed text; a relative or unparsable url simply has no host,
    // which yields defaultHost.
    String host = Uri.parse(url).getHost();
    return TextUtils.isEmpty(host) ? defaultHost : host;
  }

  /**
   * The url without the query parameter name; a non-null value puts it back with that value.
   */
  public static String cleanUrl(String url, String name, String value) {
    if (TextUtils.isEmpty(url)) {
      return url;
    }
    Uri uri = Uri.parse(url);
    // Opaque URIs such as mailto: have no hierarchical query, so they are returned unchanged.
    if (uri.isOpaque()) {
      return url;
    }
    Set<String> names = uri.getQueryParameterNames();
    // The query is rebuilt key by key, keeping repeated values. For example, a?x=1&t=2&y=3 with
    // name t and value 9 gives a?x=1&y=3&t=9.
    Uri.Builder builder = uri.buildUpon().clearQuery();
    for (String key : names) {
      if (!key.equals(name)) {
        for (String each : uri.getQueryParameters(key)) {
          builder.appendQueryParameter(key, each);
        }
      }
    }
    // A new value is always appended last, after the kept parameters.
    if (value != null) {
      builder.appendQueryParameter(name, value);
    }
    return builder.build().toString();
  }

  /** A YouTube video's short link; other urls as they are, fallback for an empty one. */
  public static String buildShareUrl(String url, String fallback) {
    if (TextUtils.isEmpty(url)) {
      return fallback;
    }
    String videoId = CodecOriginApplier.extractVideoId(url);
    return TextUtils.isEmpty(videoId) ? url : "https://youtu.be/" + videoId;
  }

  /** The id of the video that the url shows, or fallback when it names none. */
  public static String extractContentId(String url, String fallback) {
    String videoId = CodecOriginApplier.extractVideoId(url);
    return TextUtils.isEmpty(videoId) ? fallback : videoId;
  }
}
