/*
 * NotifyManager calls these with a notification type id: onFinished with the finished tasks newest
 * first, onProgress with a snapshot and the active tasks.
 */
package app.ads;

import com.alvatix.taskManager.datasets.TaskInfo;

import java.util.List;

/**
 * Draws the download notifications of one type: the running tasks, or the finished ones.
 */
interface NotificationRenderer {
    void onFinished(int type, List<TaskInfo> tasks);

    void onProgress(int type, NotificationIntents.DownloadSnapshot snapshot, List<TaskInfo> tasks);
}
