/*
 * Stand-in for the extractor plugin's media type helper (the product's own plugin, which can't be
 * had). Tells audio, video and images apart from a mime type, a file extension or a path.
 */
package com.alvatix.extractor.pluginlib.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

public class MediaUtil {

  public enum MediaType {
    AUDIO, VIDEO, IMAGE, UNKNOWN
  }

  /** Accepts a mime type ("video/mp4"), an extension ("mp4", ".mp4") or a file path or url. */
  public static MediaType getMediaType(String value) {
    if (TextUtils.isEmpty(value)) {
      return MediaType.UNKNOWN;
    }
    String mime = value.toLowerCase(Locale.US);
    if (!mime.matches("(audio|video|image|application|text)/[a-z0-9.+-]+")) {
      String ext = mime;
      int query = ext.indexOf('?');
      if (query >= 0) {
        ext = ext.substring(0, query);
      }
      ext = ext.substring(ext.lastIndexOf('.') + 1);
      mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
      if (mime == null) {
        mime = guessMime(ext);
      }
    }
    if (mime.startsWith("audio/")) {
      return MediaType.AUDIO;
    } else if (mime.startsWith("video/") || mime.equals("application/vnd.apple.mpegurl")
        || mime.equals("application/x-mpegurl") || mime.equals("application/dash+xml")) {
      return MediaType.VIDEO;
    } else if (mime.startsWith("image/")) {
      return MediaType.IMAGE;
    }
    return MediaType.UNKNOWN;
  }

  /** The common media extensions, for when the platform's table has none. */
  private static String guessMime(String ext) {
    switch (ext) {
      case "mp4": case "m4v": case "3gp": return "video/" + ext;
      case "webm": case "mkv": case "mov": case "avi": case "flv": case "ts": return "video/" + ext;
      case "m3u8": return "application/x-mpegurl";
      case "mpd": return "application/dash+xml";
      case "mp3": return "audio/mpeg";
      case "m4a": case "aac": case "ogg": case "opus": case "wav": case "flac": return "audio/" + ext;
      case "jpg": case "jpeg": return "image/jpeg";
      case "png": case "gif": case "webp": case "bmp": return "image/" + ext;
      default: return "";
    }
  }

  public static boolean isAudio(String value) {
    return getMediaType(value) == MediaType.AUDIO;
  }

  public static boolean isVideo(String value) {
    return getMediaType(value) == MediaType.VIDEO;
  }

  public static boolean isImage(String value) {
    return getMediaType(value) == MediaType.IMAGE;
  }

  public static boolean isMp3(String value) {
    return hasExtension(value, "mp3");
  }

  public static boolean isM4a(String value) {
    return hasExtension(value, "m4a");
  }

  /** The built-in players take the plain files that the platform's MediaPlayer reads. */
  public static boolean isBuiltinPlayable(String path) {
    for (String ext : new String[] {"mp4", "m4v", "3gp", "webm", "mkv", "mp3", "m4a", "aac", "ogg", "wav", "flac"}) {
      if (hasExtension(path, ext)) {
        return true;
      }
    }
    return false;
  }

  private static boolean hasExtension(String value, String ext) {
    if (TextUtils.isEmpty(value)) {
      return false;
    }
    String lower = value.toLowerCase(Locale.US);
    return lower.equals(ext) || lower.endsWith("." + ext);
  }
}
