/*
 * Builds custom-layout download notifications from task data and hands them to the NotifyManager
 * passed in. onFinished renders a finished or failed batch from its first task, and onProgress
 * renders a running batch from a snapshot. Both cancel instead when LayoutUtil reports
 * notifications disabled. The int type goes to the callback's show and cancel, and is also the
 * request code of every PendingIntent, whose intents come from NotificationIntents as broadcasts.
 */
package app.ads;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.mobiu.browser.R;
import com.miterix.download.DownloadInfo;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.brarofen.base.utils.TextUtil;

import java.util.List;

import androidx.core.app.NotificationCompat;

/**
 * for notify download station
 */
class DownloadNotifier implements NotificationRenderer {
    private final Context context;
    private final NotifyManager callback;

    DownloadNotifier(Context context, NotifyManager callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Expects a non-empty list, since tasks.get(0) throws on an empty one; the first task supplies
     * the title, status, content type and id for the whole batch.
     */
    @Override
    public void onFinished(int type, List<TaskInfo> tasks) {
        // Cancelling rather than just returning removes any notification already posted under this
        // type, such as an earlier progress one.
        if (!LayoutUtil.isNotificationEnabled(context)) {
            callback.cancel(type);
            return;
        }
        final TaskInfo headTask = tasks.get(0);
        String titleHead = headTask.title;
        int taskSize = tasks.size();

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.g2);
        builder.setContent(remoteViews);
        builder.setSmallIcon(R.drawable.t_);

        // onProgress shows ta, xm and x8 on this same g2 layout; here they are hidden and y_ is
        // shown, so the finished view carries a status line instead of progress.
        remoteViews.setViewVisibility(butterknife.R.id.icon, View.VISIBLE);
        remoteViews.setViewVisibility(butterknife.R.id.title, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.c3, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.y_, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.br, View.GONE);
        remoteViews.setViewVisibility(R.id.ta, View.GONE);
        remoteViews.setViewVisibility(R.id.xm, View.GONE);
        remoteViews.setViewVisibility(R.id.x8, View.GONE);
        // An empty or null head title falls back to R.string.k2.
        remoteViews.setTextViewText(butterknife.R.id.title, TextUtils.isEmpty(titleHead) ?
                context.getString(R.string.k2) : titleHead);
        remoteViews.setTextViewText(R.id.c3, context.getString(R.string.bg));
        // The badge counts the tasks beyond the first: three tasks show "+ 2", and a single task
        // hides it.
        if (taskSize > 1) {
            remoteViews.setViewVisibility(R.id.br, View.VISIBLE);
            remoteViews.setTextViewText(R.id.br, "+ " + (taskSize - 1));
        } else {
            remoteViews.setViewVisibility(R.id.br, View.GONE);
        }
        CrashLogger2.logMessage("----- download finish");

        NotificationIntents.bindTaskIcons(tasks, remoteViews, R.mipmap.a);

        Intent single;
        String title;
        // A failed head task swaps the small icon, uses R.string.u0 as the status line and always
        // opens the list intent. Otherwise the text depends on whether the head task is an APP,
        // and the tap opens the task itself only for a batch of one; two tasks give the list
        // intent.
        if (headTask.status == TaskInfo.TaskStatus.ERROR) {
            builder.setSmallIcon(R.drawable.tk);
            title = context.getString(R.string.u0);
            single = NotificationIntents.buildListIntent(headTask.id);
        } else {
            title = headTask.contentType == DownloadInfo.ContentType.APP ? context.getString(R.string.k8) : context.getString(R.string.kd);
            single = taskSize == 1 ? NotificationIntents.buildOpenIntent(headTask.id)
                    : NotificationIntents.buildListIntent(headTask.id);
        }
        remoteViews.setTextViewText(R.id.y_,title);

        // FLAG_CANCEL_CURRENT discards an existing matching PendingIntent so the newly built
        // intent and its extras take effect; FLAG_IMMUTABLE stops the receiving side from changing
        // the intent.
        builder.setContentIntent(PendingIntent.getBroadcast(
                context, type, single, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        final Intent delete = NotificationIntents.buildDeleteIntent(type);
        builder.setDeleteIntent(PendingIntent.getBroadcast(
                context, type, delete, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // APP results are not auto-cancelled, so that notification stays after it is tapped.
        if (headTask.contentType != DownloadInfo.ContentType.APP) {
            builder.setAutoCancel(true);
        }
        // From Android 8.0 on, the system posts a notification only if a channel with this id
        // exists.
        builder.setChannelId("Channel_Id_Download");
        callback.show(type, builder.build());
    }

    /**
     * Uses layout iq when LayoutUtil.useLargeLayout() is true and g2 otherwise, then shows either
     * a progress state or a text state, depending on the snapshot's statusText and errorText.
     */
    @Override
    public void onProgress(int type, NotificationIntents.DownloadSnapshot snapshot, List<TaskInfo> tasks) {
        if (!LayoutUtil.isNotificationEnabled(context)) {
            callback.cancel(type);
            return;
        }
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        final RemoteViews remoteViews;
        boolean largeNotification = LayoutUtil.useLargeLayout();
        if (largeNotification) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.iq);
        }else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.g2);
        }
        builder.setContent(remoteViews);
        builder.setSmallIcon(R.drawable.ta);

        StringBuilder sb = new StringBuilder(snapshot.title);

        remoteViews.setViewVisibility(butterknife.R.id.icon, View.VISIBLE);
        remoteViews.setViewVisibility(butterknife.R.id.title, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.c3, View.VISIBLE);
        remoteViews.setTextViewText(butterknife.R.id.title, sb);
        remoteViews.setTextViewText(R.id.c3, context.getString(R.string.bg));

        CrashLogger2.logMessage("----- download running");
        NotificationIntents.bindTaskIcons(tasks, remoteViews, R.mipmap.a);

        // Both texts empty means plain progress: the notification is made ongoing so the user
        // cannot swipe it away, and the remaining time and a downloaded/total size line are shown.
        if (TextUtils.isEmpty(snapshot.statusText) && TextUtils.isEmpty(snapshot.errorText)) {
            builder.setOngoing(true);
            remoteViews.setViewVisibility(R.id.y_, View.GONE);

            remoteViews.setViewVisibility(R.id.xm, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.x8, View.VISIBLE);
            remoteViews.setTextViewText(R.id.xm, DurationFormat.format(snapshot.remainingTime));
            // The downloaded size is formatted with pattern 0.00 and the total size with 0.0,
            // joined by a slash.
            remoteViews.setTextViewText(R.id.x8,
                    TextUtil.formatSizeInfo(snapshot.downloadedSize, TextUtil.getLTRDecimalFormat("0.00")) + "/" +
                            TextUtil.formatSizeInfo(snapshot.totalSize, TextUtil.getLTRDecimalFormat("0.0")));
            // Bars have a maximum of 100, so snapshot.progress is read as a percentage: 40 fills
            // 40 of 100. The large layout puts the same value on its four bars tb to te inside tf,
            // and the small one uses ta.
            if (largeNotification){
                remoteViews.setViewVisibility(R.id.tf, View.VISIBLE);
                remoteViews.setProgressBar(R.id.tb, 100, snapshot.progress, false);
                remoteViews.setProgressBar(R.id.tc, 100, snapshot.progress, false);
                remoteViews.setProgressBar(R.id.td, 100, snapshot.progress, false);
                remoteViews.setProgressBar(R.id.te, 100, snapshot.progress, false);
            } else {
                remoteViews.setViewVisibility(R.id.ta, View.VISIBLE);
                remoteViews.setProgressBar(R.id.ta, 100, snapshot.progress, false);
            }
        } else {
            // Text state: not ongoing, with progress and sizes hidden; errorText wins over
            // statusText when both are set.
            remoteViews.setViewVisibility(R.id.y_, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.xm, View.GONE);
            remoteViews.setViewVisibility(R.id.x8, View.GONE);
            if (!TextUtils.isEmpty(snapshot.errorText)) {
                remoteViews.setTextViewText(R.id.y_, snapshot.errorText);
            } else {
                remoteViews.setTextViewText(R.id.y_, snapshot.statusText);
            }
            if (largeNotification){
                remoteViews.setViewVisibility(R.id.tf, View.GONE);
            }else{
                remoteViews.setViewVisibility(R.id.ta, View.GONE);
            }
        }
        builder.setWhen(snapshot.when);
        // Here the badge comes from snapshot.taskCount, not from tasks.size().
        if (snapshot.taskCount > 1) {
            remoteViews.setViewVisibility(R.id.br, View.VISIBLE);
            remoteViews.setTextViewText(R.id.br, "+ " + (snapshot.taskCount - 1));
        } else {
            remoteViews.setViewVisibility(R.id.br, View.GONE);
        }

        // A running notification always opens the list for snapshot.id, whatever the task count.
        final Intent intent = NotificationIntents.buildListIntent(snapshot.id);
        builder.setContentIntent(PendingIntent.getBroadcast(
                context, type, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        builder.setChannelId("Channel_Id_Download");
        callback.show(type, builder.build());
    }
}
