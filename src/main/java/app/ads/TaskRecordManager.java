/*
 * Passes a TaskInfo straight to MediaManager.insertTask; nothing is stored or checked here.
 */
package app.ads;

import com.alvatix.taskManager.datasets.TaskInfo;

/**
 * Records finished tasks in the media library, so their files appear among the downloaded media.
 */
public class TaskRecordManager {
  public static void insertTask(TaskInfo taskInfo) {
    MediaManager.insertTask(taskInfo);
  }
}
