/*
 * Scans text with the platform's WEB_URL pattern and returns the first match that carries an http
 * or https scheme.
 */
package app.ads;

import android.util.Patterns;

import java.util.regex.Matcher;

/**
 * Finds a web address in text a user typed.
 */
public final class FileNameUtil2 {
  private FileNameUtil2() {
  }

  /**
   * The first http(s) url in the text, or null when there is none.
   */
  public static String parseUrl(String text) {
    if (text == null) {
      return null;
    }
    Matcher matcher = Patterns.WEB_URL.matcher(text);
    while (matcher.find()) {
      String url = matcher.group();
      // Matches without a scheme, such as a bare domain, are skipped and the scan goes on to the
      // next match.
      if (url.startsWith("http://") || url.startsWith("https://")) {
        return url;
      }
    }
    return null;
  }
}
