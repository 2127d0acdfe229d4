/*
 * Listens to the task message center and turns task events into two notifications, one for each
 * type id. Each event rebuilds the progress notification from TaskStatusUpdater's active tasks by
 * summing their sizes and speeds into a snapshot. A task reaching FINISH or ERROR moves to the
 * front of an in-memory finished list, which the renderer draws again. The singleton registers
 * itself as a listener and creates the low-importance download channel when first built, and
 * clearFinished empties the list.
 */
package app.ads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.taskManager.TaskMessageCenter;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.mobiu.browser.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the download notifications in step with the tasks: one for the running tasks with their
 * progress, one for the tasks finished since the user last dismissed it. DownloadNotifier draws
 * them. Built on first use, at the app's start.
 */
public class NotifyManager implements TaskMessageCenter.TaskListener {
    /**
     * The type ids also serve as notification ids, so each type has one notification that each new
     * post replaces.
     */
    static final int TYPE_PROGRESS = 1001;
    static final int TYPE_FINISHED = 1002;
    private static NotifyManager instance;

    private final Context context;
    private final NotificationRenderer renderer;
    /**
     * Newest first, and each task appears at most once because removeFinished runs before every
     * insert.
     */
    private final List<TaskInfo> finished = new ArrayList<>();
    /**
     * Start time shown on the progress notification; 0 while no task is active.
     */
    private long progressWhen;

    private NotifyManager(Context context) {
        this.context = context;
        renderer = new DownloadNotifier(context, this);
        // Notification channels exist only from Android O; creating an existing channel again does
        // no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("Channel_Id_Download",
                    context.getString(R.string.k2), NotificationManager.IMPORTANCE_LOW));
        }
        PhoenixApplication.getTaskMessageCenter().addListener(this);
    }

    /**
     * Lazy and synchronized, so the manager and its listener registration are created only once.
     */
    public static synchronized NotifyManager getInstance() {
        if (instance == null) {
            instance = new NotifyManager(PhoenixApplication.getAppContext());
        }
        return instance;
    }

    void show(int type, Notification notification) {
        try {
            // A SecurityException from posting is swallowed, so a denied permission just means
            // nothing is shown.
            NotificationManagerCompat.from(context).notify(type, notification);
        } catch (SecurityException e) {
            // Notifications not permitted: nothing to show.
        }
    }

    void cancel(int type) {
        NotificationManagerCompat.from(context).cancel(type);
    }

    void clearFinished() {
        finished.clear();
        cancel(TYPE_FINISHED);
    }

    private void refreshProgress() {
        List<TaskInfo> running = new ArrayList<>();
        for (TaskInfo task : TaskStatusUpdater.getActiveTasks()) {
            // Running tasks are inserted at the front and the others appended: active tasks A
            // (paused), B (running), C (running) become C, B, A, so the head is the last running
            // task.
            running.add(task.status == TaskInfo.TaskStatus.RUNNING ? 0 : running.size(), task);
        }
        // With no active tasks the progress notification is removed and the start time reset, so
        // the next download gets a new one.
        if (running.isEmpty()) {
            progressWhen = 0;
            cancel(TYPE_PROGRESS);
            return;
        }
        if (progressWhen == 0) {
            progressWhen = System.currentTimeMillis();
        }
        TaskInfo head = running.get(0);
        NotificationIntents.DownloadSnapshot snapshot = new NotificationIntents.DownloadSnapshot();
        long speed = 0;
        // Totals cover every active task, paused ones included, and only the head task's title and
        // status are shown.
        for (TaskInfo task : running) {
            snapshot.downloadedSize += task.downloadedSize;
            snapshot.totalSize += task.totalSize;
            speed += task.speed;
        }
        snapshot.id = head.id;
        snapshot.title = head.title;
        snapshot.statusText = head.statusText;
        // Overall percent: 50 of 200 gives 25; 0 when no total is known. The product is computed
        // as a long before the cast.
        snapshot.progress = snapshot.totalSize > 0 ? (int) (snapshot.downloadedSize * 100 / snapshot.totalSize) : 0;
        // Remaining size times 1000 divided by the summed speed: 150 left at speed 300 gives 500;
        // -1 when the summed speed is 0.
        snapshot.remainingTime = speed > 0 ? (snapshot.totalSize - snapshot.downloadedSize) * 1000 / speed : -1;
        snapshot.when = progressWhen;
        snapshot.taskCount = running.size();
        renderer.onProgress(TYPE_PROGRESS, snapshot, running);
    }

    @Override
    public void onTaskAdded(long taskID) {
        refreshProgress();
    }

    @Override
    public void onTaskProgress(TaskInfo taskInfo) {
        refreshProgress();
    }

    @Override
    public void onTaskUpdated(TaskInfo taskInfo) {
    }

    @Override
    public void onTaskStatusChanged(TaskInfo taskInfo) {
        // Tasks that fail are listed with the finished ones.
        if (taskInfo.status == TaskInfo.TaskStatus.FINISH || taskInfo.status == TaskInfo.TaskStatus.ERROR) {
            // Removing first keeps a task from appearing twice when it reports a final status
            // again.
            removeFinished(taskInfo.id);
            finished.add(0, taskInfo);
            renderer.onFinished(TYPE_FINISHED, finished);
        }
        refreshProgress();
    }

    @Override
    public void onTaskDeleted(long taskID) {
        // Only deleting a listed task changes the finished notification; a list left empty cancels
        // the notification rather than drawing an empty one.
        if (removeFinished(taskID)) {
            if (finished.isEmpty()) {
                cancel(TYPE_FINISHED);
            } else {
                renderer.onFinished(TYPE_FINISHED, finished);
            }
        }
        refreshProgress();
    }

    private boolean removeFinished(long taskId) {
        for (Iterator<TaskInfo> it = finished.iterator(); it.hasNext(); ) {
            if (it.next().id == taskId) {
                it.remove();
                return true;
            }
        }
        return false;
    }
}
