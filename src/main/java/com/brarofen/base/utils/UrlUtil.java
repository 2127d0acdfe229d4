package com.brarofen.base.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Url helpers.
 */
public class UrlUtil {

  /**
   * The site a url comes from: its host without a leading "www." or "m.", so
   * "https://m.youtube.com/watch?v=1" gives "youtube.com". "" when the url has no host.
   */
  public static String getSourceFromUrl(String url) {
    if (TextUtils.isEmpty(url)) {
      return "";
    }
    // Uri.parse finds no host in text that lacks a scheme, such as "example.com/x", so such text
    // gives "".
    String host = Uri.parse(url.trim()).getHost();
    if (host == null) {
      return "";
    }
    if (host.startsWith("www.")) {
      return host.substring(4);
    }
    return host.startsWith("m.") ? host.substring(2) : host;
  }
}
