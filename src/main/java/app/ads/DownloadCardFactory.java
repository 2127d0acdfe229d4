/*
 * Adapts a TaskInfo to the TaskCardModel interface that download cards are drawn from. Every
 * getter reads the task's fields at call time, so a card rebound after a status change shows the
 * new state without a new TaskCard. Status drives three linked choices: the subtitle text, the
 * button label from getActionText, and the matching action from getActionButtonAction, which only
 * asks TaskStatusUpdater to change the status. Finished apps and patches get install actions, and
 * other finished files open through OpenMediaFileAction.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alvatix.premium.action.OpenMediaFileAction;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.brarofen.base.utils.TextUtil;
import com.miterix.download.DownloadInfo;
import com.miterix.view.button.SubActionButton;
import com.mobiu.browser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the card of a download task: its status line, the button that pauses, resumes, retries
 * or installs it, the tap that opens a finished file, and the menu that deletes it or opens its
 * page for another resolution.
 */
public class DownloadCardFactory {

    public static DownloadCardModel createCardModel(TaskInfo task) {
        // The card keeps a reference to the task, so later changes to the TaskInfo show in the
        // card.
        return new DownloadCardModel(new TaskCard(task));
    }

    static class TaskCard implements TaskCardModel {
        private final TaskInfo task;

        TaskCard(TaskInfo task) {
            this.task = task;
        }

        @Override
        public TaskInfo getTaskInfo() {
            return task;
        }

        private boolean isApp() {
            // Patches count as apps, so they also get the app placeholder, the install label and
            // the install action.
            return task.contentType == DownloadInfo.ContentType.APP || task.contentType == DownloadInfo.ContentType.PATCH;
        }

        @Override
        public CharSequence getTitle(TextView view) {
            if (task.title != null) {
                return task.title;
            }
            // Falls back to the file name of the path, so dir/a.mp4 gives a.mp4; with neither a
            // title nor a path, the result is null.
            return task.getFilePath() == null ? null : new File(task.getFilePath()).getName();
        }

        /**
         * Sizes and speed while running, otherwise the state; a failure in red.
         */
        @Override
        public CharSequence getSubtitle(TextView view) {
            Context context = view.getContext();
            switch (task.status) {
                case RUNNING:
                    // A status text set on the task replaces the computed sizes while running.
                    if (task.statusText != null) {
                        return task.statusText;
                    }
                    // Shows downloaded and total size, two spaces, then speed with "/s"; each
                    // number is formatted by TextUtil.formatSizeInfo.
                    return TextUtil.formatSizeInfo(task.downloadedSize) + "/" + TextUtil.formatSizeInfo(task.totalSize)
                            + "  " + TextUtil.formatSizeInfo(task.speed) + "/s";
                case PENDING:
                    return context.getString(R.string.download_waiting);
                case PAUSED:
                    return context.getString(R.string.a4_);
                case ERROR:
                case WARNING:
                    return SpanHelper.colorText(context.getString(R.string.a42),
                            ContextCompat.getColor(context, R.color.bl));
                case FINISH:
                    // A finished card shows only the total size.
                    return TextUtil.formatSizeInfo(task.totalSize);
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getDescription() {
            return null;
        }

        @Override
        public List<SubBadgeType> getSubBadges() {
            return null;
        }

        @Override
        public BadgeType getBadgeType(Context context) {
            return null;
        }

        /**
         * The remote cover, or for a finished video its own file, whose frame is shown; otherwise
         * the placeholder of the content type, as a drawable:// address.
         */
        @Override
        public String getThumbnail() {
            if (task.thumbnailUrl != null) {
                return task.thumbnailUrl;
            }
            // Only finished videos use their own file; an unfinished or non-video task without a
            // cover gets a placeholder.
            if (task.status == TaskInfo.TaskStatus.FINISH && task.contentType == DownloadInfo.ContentType.VIDEO) {
                return task.getFilePath();
            }
            // Audio is checked first, then apps and patches; every other type, including a null
            // contentType, gets the generic drawable.
            int placeholder = task.contentType == DownloadInfo.ContentType.AUDIO ? R.drawable.uz
                    : isApp() ? R.mipmap.a : R.drawable.v6;
            return "drawable://" + placeholder;
        }

        @Override
        public MediaType getMediaType() {
            if (task.contentType == DownloadInfo.ContentType.AUDIO) {
                return MediaType.AUDIO;
            }
            // Apps, patches and a null type all map to UNKNOWN.
            return task.contentType == DownloadInfo.ContentType.VIDEO ? MediaType.VIDEO : MediaType.UNKNOWN;
        }

        @Override
        public CharSequence getActionText() {
            // The application context is used because this getter receives no view to take one
            // from.
            Context context = PhoenixApplication.getAppContext();
            switch (task.status) {
                case RUNNING:
                case PENDING:
                    return context.getString(R.string.download_action_pause);
                case PAUSED:
                    return context.getString(R.string.download_action_resume);
                case ERROR:
                case WARNING:
                    return context.getString(R.string.download_action_retry);
                case FINISH:
                    // A finished non-app has no button label, matching the null action for the
                    // same case below.
                    return isApp() ? context.getString(R.string.download_action_install) : null;
                default:
                    return null;
            }
        }

        @Override
        public CardAction getActionButtonAction(View view) {
            switch (task.status) {
                case RUNNING:
                case PENDING:
                    // Running and queued tasks pause; paused and failed ones go back to PENDING
                    // rather than straight to RUNNING.
                    return statusAction(TaskInfo.TaskStatus.PAUSED);
                case PAUSED:
                case ERROR:
                case WARNING:
                    return statusAction(TaskInfo.TaskStatus.PENDING);
                case FINISH:
                    return isApp() ? new InstallTaskAction(task) : null;
                default:
                    return null;
            }
        }

        /**
         * The action holds the task and target status and calls TaskStatusUpdater only when
         * executed, so building it has no effect.
         */
        private CardAction statusAction(final TaskInfo.TaskStatus status) {
            return new CardAction() {
                @Override
                public void execute() {
                    TaskStatusUpdater.updateStatus(task.id, status);
                }
            };
        }

        /**
         * A tap on a finished card installs an app or opens the file.
         */
        @Override
        public CardAction getCardAction(View view) {
            if (task.status != TaskInfo.TaskStatus.FINISH) {
                return null;
            }
            if (isApp()) {
                return new InstallTaskAction(task);
            }
            // The content type is passed by enum name, or null when the task has none.
            return OpenMediaFileAction.create(task.getFilePath(),
                    task.contentType == null ? null : task.contentType.name(),
                    OpenMediaFileAction.From.TASK_CARD_BUTTON);
        }

        @Override
        public CardAction getMediaTypeAction(View view) {
            return null;
        }

        @Override
        public List<SubActionButton.ActionItem> getSubActions(SubActionButton view) {
            Context context = view.getContext();
            List<SubActionButton.ActionItem> items = new ArrayList<>();
            // Delete is always offered; the other-resolution entry needs a finished video that
            // still has its page url.
            items.add(new SubActionButton.ActionItem(context.getString(R.string.i9), new DeleteTaskAction(task, context)));
            if (task.status == TaskInfo.TaskStatus.FINISH && task.url != null
                    && task.contentType == DownloadInfo.ContentType.VIDEO) {
                items.add(new SubActionButton.ActionItem(context.getString(R.string.download_other_resolution),
                        new OtherResolutionDownloadAction(context, null, task.url, task.title, "download_list")));
            }
            return items;
        }
    }
}
