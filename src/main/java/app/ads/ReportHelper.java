/*
 * Static reporting of list page loads; both public methods send one ListPage event through a fresh
 * ReportPropertyBuilder and differ only in the action.
 */
package app.ads;

import com.alvatix.premium.log.ReportPropertyBuilder;

/**
 * Reports the loading of list pages: a page asked for by the user (click) or by the list itself
 * (show).
 */
public final class ReportHelper {
  private ReportHelper() {
  }

  public static void reportClick(String url, String page, boolean hasOffset) {
    report("click", url, page, hasOffset);
  }

  public static void reportShow(String url, String page, boolean hasOffset) {
    report("show", url, page, hasOffset);
  }

  private static void report(String action, String url, String page, boolean hasOffset) {
    // A new builder per event, so events share no properties; has_offset carries the flag exactly
    // as given.
    new ReportPropertyBuilder().setEventName("ListPage").setAction(action)
        .setProperty("list_url", url)
        .setProperty("page", page)
        .setProperty("has_offset", hasOffset)
        .reportEvent();
  }
}
