/*
 * Sends "CleanUp" analytics events through ReportPropertyBuilder. One form sends just an action;
 * the other adds the freed size text and the file count as the size and file_count properties.
 */
package app.ads;

import com.alvatix.premium.log.ReportPropertyBuilder;

/**
 * Reports the clean-up screens: entering them, and what a clean freed.
 */
public class CleanUpTracker {

  public static void report(String action) {
    new ReportPropertyBuilder().setEventName("CleanUp").setAction(action).reportEvent();
  }

  public static void report(String action, String freedSize, int fileCount) {
    new ReportPropertyBuilder().setEventName("CleanUp").setAction(action)
        .setProperty("size", freedSize)
        .setProperty("file_count", fileCount)
        .reportEvent();
  }
}
