/*
 * Binds a TaskInfo to its card's bar: the bar is visible only for running, pending or paused
 * tasks, and it is filled from task.progress.
 */
package app.ads;

import android.view.View;

import com.alvatix.taskManager.datasets.TaskInfo;

/**
 * Shows a task's progress on its card while the task is not over; a running task of unknown size
 * gets a moving bar.
 */
public class DownloadProgressBinder {

    public void render(DownloadProgressView view, TaskInfo task) {
        if (view == null) {
            return;
        }
        boolean active = task.status == TaskInfo.TaskStatus.RUNNING
                || task.status == TaskInfo.TaskStatus.PENDING
                || task.status == TaskInfo.TaskStatus.PAUSED;
        view.setVisibility(active ? View.VISIBLE : View.GONE);
        // Example: a running task with totalSize 0 gets a moving bar, while a paused task of
        // unknown size keeps a fixed bar at its last progress.
        view.setIndeterminate(task.status == TaskInfo.TaskStatus.RUNNING && task.totalSize <= 0);
        view.setProgress(task.progress);
    }
}
