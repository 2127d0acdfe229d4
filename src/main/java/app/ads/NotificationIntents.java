/*
 * Builds explicit broadcast intents for the download notifications, each carrying an action and a
 * task id or type extra and all aimed at the nested Receiver. Every intent the Receiver gets first
 * clears the finished-downloads notification. It then opens the finished file, or opens the
 * download list and posts the task id on the RxBus. DownloadSnapshot carries the combined progress
 * that NotifyManager hands to the renderer.
 */
package app.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.action.OpenMediaFileAction;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.mything.MyThingItem;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.brarofen.base.utils.RxBus;

import java.util.List;

/**
 * The intents behind the download notifications and the receiver that acts on them: open the
 * download list at a task, open a finished file, or forget the finished tasks once the user
 * dismisses their notification.
 */
public class NotificationIntents {
    /**
     * The three action strings are matched exactly in onReceive.
     */
    static final String ACTION_OPEN_LIST = "com.mobiu.browser.download.OPEN_LIST";
    static final String ACTION_OPEN_FILE = "com.mobiu.browser.download.OPEN_FILE";
    static final String ACTION_DELETE = "com.mobiu.browser.download.DELETE";

    /**
     * What the progress notification shows of the running tasks.
     */
    public static class DownloadSnapshot {
        /**
         * Id of the task shown at the head of the progress notification.
         */
        public long id;
        public String title;
        public String statusText;
        public String errorText;
        /**
         * Milliseconds, or -1 when unknown.
         */
        public long remainingTime;
        /**
         * Sum over all active tasks, with totalSize alongside.
         */
        public long downloadedSize;
        public long totalSize;
        /**
         * Percent, 0 to 100.
         */
        public int progress;
        /**
         * When the current stretch of downloads began; it stays fixed as long as any task remains
         * active.
         */
        public long when;
        /**
         * Number of active tasks the notification covers.
         */
        public int taskCount;
    }

    public static Intent buildListIntent(long taskId) {
        return build(ACTION_OPEN_LIST).putExtra("task_id", taskId);
    }

    public static Intent buildOpenIntent(long taskId) {
        return build(ACTION_OPEN_FILE).putExtra("task_id", taskId);
    }

    public static Intent buildDeleteIntent(int type) {
        return build(ACTION_DELETE).putExtra("type", type);
    }

    private static Intent build(String action) {
        Context context = PhoenixApplication.getAppContext();
        // setClass makes the intent explicit, so only this app's Receiver gets it.
        return new Intent(action).setClass(context, Receiver.class);
    }

    /**
     * Every task row shows the app icon.
     */
    public static void bindTaskIcons(List<TaskInfo> tasks, RemoteViews remoteViews, int defaultIcon) {
        // Only the view with id butterknife.R.id.icon is set, to defaultIcon, for every row.
        remoteViews.setImageViewResource(butterknife.R.id.icon, defaultIcon);
    }

    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The id is -1 when the extra is absent, which skips the task lookup below.
            long taskId = intent.getLongExtra("task_id", -1);
            // Dismissing only forgets the finished list; nothing is opened.
            if (ACTION_DELETE.equals(intent.getAction())) {
                NotifyManager.getInstance().clearFinished();
                return;
            }
            // Any other action also clears the finished notification before acting.
            NotifyManager.getInstance().clearFinished();
            TaskInfo task = taskId < 0 ? null : TaskStatusUpdater.getTaskById(taskId);
            // The file opens only for a task that is found and has finished; a missing or
            // unfinished task falls through to the download list.
            if (ACTION_OPEN_FILE.equals(intent.getAction()) && task != null
                    && task.status == TaskInfo.TaskStatus.FINISH) {
                OpenMediaFileAction.create(task.getFilePath(),
                        task.contentType == null ? null : task.contentType.name(),
                        OpenMediaFileAction.From.NOTIFICATION).execute();
                return;
            }
            NavigationManager.navigateToMyThing(context, MyThingItem.DOWNLOAD);
            // Posts event 1082 with the task id, -1 included, after the download list has been
            // opened.
            RxBus.getInstance().send(new RxBus.Event(1082, taskId));
        }
    }
}
