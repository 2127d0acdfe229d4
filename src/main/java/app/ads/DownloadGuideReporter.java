/*
 * Sends one "DownloaderGuide" analytics event whose action is given by the caller, tagged with the
 * guide type and an event time; every call builds a fresh report.
 */
package app.ads;

import com.alvatix.premium.log.ReportPropertyBuilder;

/**
 * Reports what the downloader guide showed and what the user did with it. The event time ties a
 * shown dialog to the install tapped in it.
 */
public class DownloadGuideReporter {

  public static void reportExposure(String action, String guideType, long eventTime) {
    new ReportPropertyBuilder()
        .setEventName("DownloaderGuide")
        .setAction(action)
        .setProperty("guide_type", guideType)
        .setProperty("event_time", eventTime)
        .reportEvent();
  }
}
