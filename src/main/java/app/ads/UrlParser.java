/*
 * Turns a Uri into the string a list page loads, trimming it only when the host matches.
 */
package app.ads;

import android.net.Uri;

/**
 * The list url of a tab or a list route, read from its intent's data: the url a list page of it
 * loads. An app.example list is a path on the content server (Config.getApiUrl()), which the api
 * resolves it against; any other url is taken whole.
 */
public final class UrlParser {
  private UrlParser() {
  }

  public static String parse(Uri data) {
    // A null Uri yields null; any other host returns the full Uri string.
    if (data == null || !"app.example".equals(data.getHost())) {
      return data == null ? null : data.toString();
    }
    // Drops the leading slash and keeps the query encoded: path /top/list with query a=1 gives
    // top/list?a=1.
    String path = data.getEncodedPath().substring(1);
    return data.getEncodedQuery() == null ? path : path + "?" + data.getEncodedQuery();
  }
}
