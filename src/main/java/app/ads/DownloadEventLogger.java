/*
 * Sends one "Task" "start" analytics event for a format, carrying its tag, its size and the file
 * type that FileTypeResolver gives it; nothing is kept between calls.
 */
package app.ads;

import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.premium.log.ReportPropertyBuilder;

/**
 * Reports downloads started outside the format chooser.
 */
public class DownloadEventLogger {

  public static void logDownloadStart(Format format) {
    ReportPropertyBuilder.create()
        .setEventName("Task")
        .setAction("start")
        .setProperty("format_tag", format.getTag())
        .setProperty("file_type", FileTypeResolver.INSTANCE.resolve(format))
        .setProperty("file_size", format.getSize())
        .reportEvent();
  }
}
