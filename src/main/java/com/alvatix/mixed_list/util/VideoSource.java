/*
 * Classifies a url by its host. Only http and https urls that have a host are matched. The host is
 * lowercased, and the first constant whose list holds the host, or a parent domain of it, wins.
 */
package com.alvatix.mixed_list.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The site a video url belongs to; any other web page is WEB, and what is no web url UNKNOWN.
 */
public enum VideoSource {
  YOUTUBE("youtube.com", "youtu.be"),
  FACEBOOK("facebook.com", "fb.watch"),
  INSTAGRAM("instagram.com"),
  WEB,
  UNKNOWN;

  private final String[] hosts;

  VideoSource(String... hosts) {
    this.hosts = hosts;
  }

  /** Null for an empty url. */
  public static VideoSource parseSource(String url) {
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    Uri uri = Uri.parse(url);
    String host = uri.getHost();
    if (TextUtils.isEmpty(host) || !("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))) {
      return UNKNOWN;
    }
    host = host.toLowerCase(Locale.US);
    for (VideoSource source : values()) {
      for (String each : source.hosts) {
        // The dot in front of the suffix lets m.youtube.com match while notyoutube.com does not.
        // WEB and UNKNOWN have empty host lists, so the loop never returns them.
        if (host.equals(each) || host.endsWith("." + each)) {
          return source;
        }
      }
    }
    return WEB;
  }
}
