/*
 * Sends the list pages' events through ReportBuilder: log stamps a builder as a "ListView" event
 * with the path as its action, and logEvent sends a builder the caller has already filled.
 */
package app.ads;

import com.alvatix.premium.log.ReportPropertyBuilder;

import app.ReportBuilder;

/**
 * Sends the list pages' analytics events: a view of a list path, and any prepared event.
 */
public class EventLogger {

  /**
   * Reports a view of the list at path, with the given properties if any.
   */
  public void log(String path, ReportBuilder properties) {
    // A given builder is reused, and its event name and action are overwritten, so the properties
    // set on it travel with the ListView event.
    ReportBuilder builder = properties != null ? properties : new ReportPropertyBuilder();
    builder.setEventName("ListView").setAction(path);
    builder.reportEvent();
  }

  public void logEvent(ReportBuilder event) {
    event.reportEvent();
  }
}
