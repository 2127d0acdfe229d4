/*
 * A synchronized one-shot cache of list pages. put stores a page under its url and cursor, and
 * take removes it, so each page is served once.
 */
package app.ads;

import com.brarofen.em.common.proto.ListPageResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps list pages already received, by list url and page cursor (null for the first page), such
 * as the default tab's first page that a tab list comes with.
 */
public class CardRepository {
  private final Map<String, ListPageResponse> pages = new HashMap<>();

  public synchronized void put(String url, String offset, ListPageResponse page) {
    // The key joins url and cursor with #, so a null cursor becomes the text null, as in
    // list#null.
    pages.put(url + "#" + offset, page);
  }

  /**
   * The page kept for the url and cursor, taken out: it serves one load, null when none is kept.
   */
  public synchronized ListPageResponse take(String url, String offset) {
    return pages.remove(url + "#" + offset);
  }
}
