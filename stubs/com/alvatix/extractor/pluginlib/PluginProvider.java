/*
 * Stand-in for the extractor plugin (the product's own plugin, which can't be had). The app loads
 * this class by name and calls it through reflection (PluginExtractor, PluginMuxSelector). It
 * fetches a page over HTTP and finds its media: <video>, <audio> and <source> tags, og:video meta
 * tags and direct links to media files, or the address itself when it serves a media file. Each
 * stream's size and type come from a HEAD request (Content-Length, Content-Type).
 */
package com.alvatix.extractor.pluginlib;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import com.alvatix.extractor.pluginlib.facebook.FacebookCodec;
import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.alvatix.extractor.pluginlib.utils.MediaUtil;
import com.alvatix.extractor.pluginlib.youtube.YoutubeCodec;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PluginProvider {

  private static final int TIMEOUT_MS = 15000;
  private static final int MAX_PAGE_BYTES = 4 * 1024 * 1024;

  private static final Pattern TAG = Pattern.compile("<(video|audio|source|a|meta)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
  private static final Pattern ATTR = Pattern.compile("([a-zA-Z_:-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");
  private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern HEIGHT_IN_URL = Pattern.compile("(\\d{3,4})[pP]\\b");

  public PluginProvider() {
  }

  public boolean hostMatches(String url) {
    return isUrlSupported(url);
  }

  public boolean isUrlSupported(String url) {
    if (TextUtils.isEmpty(url)) {
      return false;
    }
    Uri uri = Uri.parse(url);
    String scheme = uri.getScheme();
    return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && !TextUtils.isEmpty(uri.getHost());
  }

  /** Pages are read from their HTML; none needs a script run in the web view. */
  public boolean isJavaScriptControlled(String url) {
    return false;
  }

  public String getInjectionCode(String url) {
    return null;
  }

  public boolean test(String url) {
    return isUrlSupported(url);
  }

  /**
   * @param requestJson the app's request: {"pageContext": {"url": ...}}
   * @return {"pageContext": ..., "videoInfo": ...}
   */
  public String extract(String requestJson, Object listener) throws Exception {
    JSONObject request = new JSONObject(requestJson);
    JSONObject pageContext = request.getJSONObject("pageContext");
    String url = pageContext.getString("url");
    if (!isUrlSupported(url)) {
      throw new IOException("unsupported url: " + url);
    }
    VideoInfo info = extractPage(url);
    JSONObject result = new JSONObject();
    result.put("pageContext", pageContext);
    result.put("videoInfo", info.toJson());
    return result.toString();
  }

  private VideoInfo extractPage(String pageUrl) throws IOException {
    VideoInfo info = new VideoInfo();
    info.setSourceUrl(pageUrl);
    List<Format> formats = new ArrayList<>();
    HttpURLConnection connection = open(pageUrl, "GET");
    try {
      int code = connection.getResponseCode();
      if (code >= 400) {
        throw new IOException("HTTP " + code + " for " + pageUrl);
      }
      String contentType = baseType(connection.getContentType());
      if (MediaUtil.getMediaType(contentType) != MediaUtil.MediaType.UNKNOWN
          || (!contentType.startsWith("text/") && MediaUtil.getMediaType(Uri.parse(pageUrl).getPath()) != MediaUtil.MediaType.UNKNOWN)) {
        // The address is a media file itself.
        String finalUrl = connection.getURL().toString();
        info.setTitle(fileTitle(finalUrl));
        formats.add(buildFormat(finalUrl, mimeOf(contentType, finalUrl), connection.getContentLengthLong(), 0));
      } else {
        parsePage(pageUrl, readBody(connection), info, formats);
      }
    } finally {
      connection.disconnect();
    }
    assignTags(formats);
    info.setFormats(formats);
    return info;
  }

  private void parsePage(String pageUrl, String html, VideoInfo info, List<Format> formats) throws IOException {
    Map<String, String> meta = new LinkedHashMap<>();
    Map<String, String[]> media = new LinkedHashMap<>();
    String mediaHeight = null;
    Matcher tags = TAG.matcher(html);
    while (tags.find()) {
      String name = tags.group(1).toLowerCase(Locale.US);
      Map<String, String> attrs = attributes(tags.group(2));
      if (name.equals("meta")) {
        String key = attrs.containsKey("property") ? attrs.get("property") : attrs.get("name");
        if (key != null && attrs.get("content") != null) {
          key = key.toLowerCase(Locale.US);
          if (!meta.containsKey(key)) {
            meta.put(key, attrs.get("content"));
          }
          if (key.equals("og:video") || key.equals("og:video:url") || key.equals("og:video:secure_url")) {
            addMedia(media, pageUrl, attrs.get("content"), null, null);
          }
        }
      } else if (name.equals("a")) {
        String href = attrs.get("href");
        if (href != null && MediaUtil.getMediaType(Uri.parse(resolve(pageUrl, href)).getPath()) != MediaUtil.MediaType.UNKNOWN) {
          addMedia(media, pageUrl, href, null, null);
        }
      } else {
        // <video>/<audio> give the height for their <source> children.
        if (!name.equals("source")) {
          mediaHeight = attrs.get("height");
        }
        addMedia(media, pageUrl, attrs.get("src"), attrs.get("type"), attrs.containsKey("data-height") ? attrs.get("data-height") : mediaHeight);
      }
    }

    String title = meta.get("og:title");
    if (TextUtils.isEmpty(title)) {
      Matcher matcher = TITLE.matcher(html);
      title = matcher.find() ? matcher.group(1).trim() : null;
    }
    info.setTitle(TextUtils.isEmpty(title) ? fileTitle(pageUrl) : Html.fromHtml(title).toString().trim());
    if (meta.get("og:image") != null) {
      info.setThumbnailUrl(resolve(pageUrl, meta.get("og:image")));
    }
    String duration = meta.containsKey("og:video:duration") ? meta.get("og:video:duration") : meta.get("video:duration");
    if (duration != null && duration.trim().matches("\\d+")) {
      info.setDuration(Long.parseLong(duration.trim()));
    }

    for (Map.Entry<String, String[]> entry : media.entrySet()) {
      String mediaUrl = entry.getKey();
      HttpURLConnection head = open(mediaUrl, "HEAD");
      try {
        int code = head.getResponseCode();
        if (code >= 400) {
          continue;
        }
        String mime = entry.getValue()[0] != null ? baseType(entry.getValue()[0]) : mimeOf(baseType(head.getContentType()), mediaUrl);
        if (MediaUtil.getMediaType(mime) == MediaUtil.MediaType.UNKNOWN) {
          continue;
        }
        formats.add(buildFormat(head.getURL().toString(), mime, head.getContentLengthLong(), parseHeight(entry.getValue()[1], mediaUrl)));
      } finally {
        head.disconnect();
      }
    }
  }

  private static void addMedia(Map<String, String[]> media, String pageUrl, String src, String type, String height) {
    if (TextUtils.isEmpty(src) || src.startsWith("blob:") || src.startsWith("data:")) {
      return;
    }
    String url = resolve(pageUrl, Html.fromHtml(src).toString());
    if (!media.containsKey(url)) {
      media.put(url, new String[]{type, height});
    }
  }

  private static Format buildFormat(String url, String mime, long size, int height) {
    Format format = new Format();
    format.setDownloadUrl(url);
    format.setMime(mime);
    String ext = extensionOf(mime, url);
    format.setExt(ext);
    format.setSize(Math.max(size, 0));
    format.setHeight(height);
    String alias = ext.toUpperCase(Locale.US);
    if (height > 0 && format.isVideo()) {
      alias += " " + height + "P";
    }
    format.setAlias(alias);
    // Stream urls of the YouTube kind name their codec (itag) and when they stop working (expire).
    Uri uri = Uri.parse(url);
    YoutubeCodec codec = YoutubeCodec.getOriginCodec(uri.getQueryParameter("itag"));
    if (codec != null) {
      format.setTag(codec.getTag());
      format.setAlias(codec.getAlias());
      format.setMime(codec.getMime());
      format.setExt(codec.getExt());
      format.setHeight(codec.getHeight());
      format.setBitrate(codec.getBitrate());
    }
    String expire = uri.getQueryParameter("expire");
    if (expire != null && expire.matches("\\d+")) {
      format.setExpireTime(Long.parseLong(expire));
    }
    return format;
  }

  /** Tags name a format within its page: its codec's, else the extension and height, numbered when they repeat. */
  private static void assignTags(List<Format> formats) {
    Set<String> used = new HashSet<>();
    for (Format format : formats) {
      if (format.getTag() != null) {
        used.add(format.getTag());
      }
    }
    for (Format format : formats) {
      if (format.getTag() != null) {
        continue;
      }
      String base = format.getExt() + (format.getHeight() > 0 ? "_" + format.getHeight() : "");
      String tag = base;
      for (int i = 2; used.contains(tag); i++) {
        tag = base + "_" + i;
      }
      used.add(tag);
      format.setTag(tag);
    }
  }

  private static int parseHeight(String value, String url) {
    if (value != null && value.trim().matches("\\d+")) {
      return Integer.parseInt(value.trim());
    }
    Matcher matcher = HEIGHT_IN_URL.matcher(url);
    return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
  }

  private static String mimeOf(String contentType, String url) {
    if (MediaUtil.getMediaType(contentType) != MediaUtil.MediaType.UNKNOWN) {
      return contentType;
    }
    String path = Uri.parse(url).getPath();
    String ext = path == null ? "" : path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
    switch (MediaUtil.getMediaType(ext)) {
      case VIDEO: return ext.equals("m3u8") ? "application/x-mpegurl" : "video/" + (ext.equals("mov") ? "quicktime" : ext);
      case AUDIO: return ext.equals("mp3") ? "audio/mpeg" : "audio/" + ext;
      case IMAGE: return "image/" + (ext.equals("jpg") ? "jpeg" : ext);
      default: return contentType;
    }
  }

  private static String extensionOf(String mime, String url) {
    String path = Uri.parse(url).getPath();
    if (path != null && path.lastIndexOf('.') > path.lastIndexOf('/')) {
      String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
      if (MediaUtil.getMediaType(ext) != MediaUtil.MediaType.UNKNOWN) {
        return ext;
      }
    }
    switch (mime) {
      case "audio/mpeg": return "mp3";
      case "audio/mp4": return "m4a";
      case "image/jpeg": return "jpg";
      case "video/quicktime": return "mov";
      case "application/x-mpegurl": case "application/vnd.apple.mpegurl": return "m3u8";
      default: return mime.substring(mime.indexOf('/') + 1);
    }
  }

  private static String fileTitle(String url) {
    String name = Uri.parse(url).getLastPathSegment();
    if (TextUtils.isEmpty(name)) {
      return Uri.parse(url).getHost();
    }
    return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
  }

  private static String resolve(String base, String href) {
    try {
      return new URL(new URL(base), href.trim()).toString();
    } catch (IOException e) {
      return href;
    }
  }

  private static String baseType(String contentType) {
    if (contentType == null) {
      return "";
    }
    int semicolon = contentType.indexOf(';');
    return (semicolon >= 0 ? contentType.substring(0, semicolon) : contentType).trim().toLowerCase(Locale.US);
  }

  private static Map<String, String> attributes(String text) {
    Map<String, String> attrs = new LinkedHashMap<>();
    Matcher matcher = ATTR.matcher(text);
    while (matcher.find()) {
      String value = matcher.group(3) != null ? matcher.group(3) : matcher.group(4) != null ? matcher.group(4) : matcher.group(5);
      attrs.put(matcher.group(1).toLowerCase(Locale.US), value);
    }
    return attrs;
  }

  private static HttpURLConnection open(String url, String method) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setRequestMethod(method);
    connection.setConnectTimeout(TIMEOUT_MS);
    connection.setReadTimeout(TIMEOUT_MS);
    connection.setInstanceFollowRedirects(true);
    connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 Mobile Safari/537.36");
    return connection;
  }

  private static String readBody(HttpURLConnection connection) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (InputStream in = connection.getInputStream()) {
      byte[] buffer = new byte[8192];
      int read;
      while ((read = in.read(buffer)) > 0 && out.size() < MAX_PAGE_BYTES) {
        out.write(buffer, 0, read);
      }
    }
    return out.toString("UTF-8");
  }

  /** Video-only YouTube streams and Facebook's DASH video are saved together with an audio stream. */
  public boolean isFormatNeedMux(Format format) {
    if (format == null) {
      return false;
    }
    String tag = format.getTag();
    return YoutubeCodec.isYoutubeHDTag(tag) || YoutubeCodec.isYoutubeWebMTag(tag)
        || (tag != null && tag.startsWith("fb_") && !FacebookCodec.isAudioTag(tag));
  }

  /** The audio of the video's own container with the highest bitrate, or the first audio at all. */
  public Format getMuxAudioFormat(Format videoFormat, List<Format> audioFormats) {
    if (videoFormat == null || audioFormats == null) {
      return null;
    }
    String wanted = YoutubeCodec.isYoutubeWebMTag(videoFormat.getTag()) ? "audio/webm" : "audio/mp4";
    Format best = null;
    Format any = null;
    for (Format audio : audioFormats) {
      if (audio == null || !audio.isAudio()) {
        continue;
      }
      if (any == null) {
        any = audio;
      }
      if (wanted.equals(audio.getMime()) && (best == null || audio.getBitrate() > best.getBitrate())) {
        best = audio;
      }
    }
    return best != null ? best : any;
  }
}
