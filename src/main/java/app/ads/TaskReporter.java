/*
 * Builds a "Task" analytics event from a TaskInfo plus the caller's action, duration, status and
 * error text, and sends it through Analytics. Besides the task's own fields, it checks the target
 * file's parent directory and whether the path is on removable storage. Free space and shortfall
 * are added only when that directory exists.
 */
package app.ads;

import com.alvatix.premium.log.ReportPropertyBuilder;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.miterix.download.DownloadInfo;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.base.utils.UrlUtil;
import com.brarofen.download.utils.StorageUtil;

import java.io.File;

public class TaskReporter {
  public static void reportTaskEvent(TaskInfo info, String action, long duration, String status, String error) {
    if (info == null) {
      // A null record is passed to ProductionEnv.throwExceptForDebugging with the event details,
      // and the report is then skipped.
      ProductionEnv.throwExceptForDebugging(new Throwable("ffmpeg taskinfo is null action: " + action + " status: " + status + " runTime: " + duration + " details: " + error));
      return;
    }

    // Current time is converted to seconds before subtracting, so createTime is treated as seconds
    // since the epoch.
    long downloadDuration = System.currentTimeMillis() / 1000 - info.createTime;
    DownloadInfo.ContentType contentType = info.contentType != null ? info.contentType : DownloadInfo.ContentType.UNKNOWN;
    // getParentFile can be null for a bare file name, and dirExists covers that case.
    File dir = new File(info.getFilePath()).getParentFile();
    boolean dirExists = dir != null && FileUtil.exists(dir.getAbsolutePath());
    boolean removableDisk = StorageUtil.isRemovableStorage(info.getFilePath());

    ReportPropertyBuilder builder = new ReportPropertyBuilder();
    builder.setEventName("Task")
        .setAction(action)
        .setProperty("category", info.getCategory())
        .setProperty("error", error)
        .setProperty("signature", status)
        .setProperty("duration", duration)
        .setProperty("download_duration", downloadDuration)
        .setProperty("content_url", info.getContentUrl())
        .setProperty("file_type", contentType.name())
        .setProperty("format_tag", ScreenTracker.getFormatTag(info.format))
        .setProperty("file_extension", FileUtil.getFileExtension(info.getFilePath()))
        .setProperty("dir_exists", String.valueOf(dirExists))
        .setProperty("fail_times", info.failTimes)
        .setProperty("removable_disk", String.valueOf(removableDisk))
        .setProperty("host", UrlUtil.getSourceFromUrl(info.getContentUrl()));

    if (dirExists) {
      long availableSize = FileUtil.getAvailableBytes(dir.getAbsolutePath());
      long freeSize = StorageUtil.toMegabytes(availableSize);
      // The shortfall is totalSize minus the available bytes before conversion, so it is zero or
      // negative when enough space is free.
      long shortageSize = StorageUtil.toMegabytes(info.totalSize - availableSize);
      builder.setProperty("free_size", String.valueOf(freeSize))
          .setProperty("shortage_size", String.valueOf(shortageSize));
    }

    Analytics.getInstance().report(builder);
  }
}
