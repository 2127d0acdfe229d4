package app.ads;

import android.net.Uri;

/**
 * The list url of a tab, read from its intent's data: the url a list page of that tab loads.
 */
public final class UrlParser {
  private UrlParser() {
  }

  public static String parse(Uri data) {
    return data == null ? null : data.toString();
  }
}
