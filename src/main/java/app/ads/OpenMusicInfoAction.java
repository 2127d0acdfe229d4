/*
 * Looks up the download task for a media item and the item's embedded metadata in two chained
 * steps, then shows a music-info dialog. execute starts infoLoadTask, which finds the task by id
 * or by path and then starts metadataLoadTask with the task's file path, or with the original URL
 * when no task exists. The second step shows the dialog or a failure toast. The activity is held
 * weakly, so pending work does not keep a closed activity alive.
 */
package app.ads;

import android.app.Activity;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.mobiu.browser.R;
import com.alvatix.extractor.pluginlib.utils.MediaUtil;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.dialog.ViewMusicInfoDialogFragment;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.base.utils.SystemUtil;

import java.lang.ref.WeakReference;

public class OpenMusicInfoAction
        implements CardAction {

    /**
     * Read again after loading finishes, when the activity may already be gone; both the dialog
     * and the toast check for that.
     */
    private WeakReference<Activity> activityRef;

    private final String mediaUrl;

    private final long mediaId;

    private TaskInfo taskInfo;

    private final String title;

    private boolean playerEnabled = false;

    private ExtractHandle<Void, Void, TaskInfo> infoLoadTask = new ExtractHandle<Void, Void, TaskInfo>() {
        @Override
        protected TaskInfo doInBackground(Void... voids) {
            // -1 marks the URL constructor. Any other id is looked up by id, and -1 falls back to
            // lookup by path.
            if (OpenMusicInfoAction.this.mediaId != -1) {
                return TaskStatusUpdater.getTaskById(OpenMusicInfoAction.this.mediaId);
            }
            return TaskStatusUpdater.getTaskByPath(OpenMusicInfoAction.this.mediaUrl);
        }

        @Override
        protected void onPostExecute(TaskInfo info) {
            // Stored because metadataLoadTask later uses it to decide whether the dialog gets the
            // task's id and path or -1 and the URL.
            OpenMusicInfoAction.this.taskInfo = info;
            if (OpenMusicInfoAction.this.taskInfo == null) {
                OpenMusicInfoAction.this.metadataLoadTask.execute(new String[]{OpenMusicInfoAction.this.mediaUrl});
            } else {
                OpenMusicInfoAction.this.metadataLoadTask.execute(new String[]{OpenMusicInfoAction.this.taskInfo.getFilePath()});
            }
        }
    };

    private ExtractHandle<String, Void, MediaMetadataCompat> metadataLoadTask = new ExtractHandle<String, Void, MediaMetadataCompat>() {
        @Override
        protected MediaMetadataCompat doInBackground(String... objects) {
            return MediaMetaConverter.readMetadata(objects[0]);
        }

        @Override
        protected void onPostExecute(MediaMetadataCompat meta) {
            Activity activity = (Activity) OpenMusicInfoAction.this.activityRef.get();
            // Missing metadata shows the failure toast, which needs only a live reference, not a
            // non-finishing activity.
            if (meta == null) {
                OpenMusicInfoAction.this.showFailureToast();
                return;
            }
            // A finishing or collected activity gets no dialog.
            if (!(activity == null || activity.isFinishing())) {
                if (OpenMusicInfoAction.this.taskInfo == null) {
                    ViewMusicInfoDialogFragment.showDialog(activity, -1, OpenMusicInfoAction.this.mediaUrl, meta, playerEnabled);
                } else {
                    String url = OpenMusicInfoAction.this.taskInfo.thumbnailUrl;
                    // If the file's metadata has no album-art URI, the task's thumbnail URL fills
                    // it in; an existing art URI is kept.
                    if (TextUtils.isEmpty(meta.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)) && !TextUtils.isEmpty(url)) {
                        meta = new MediaMetadataCompat.Builder(meta).putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, url).build();
                    }
                    ViewMusicInfoDialogFragment.showDialog(activity, OpenMusicInfoAction.this.taskInfo.id, OpenMusicInfoAction.this.taskInfo.getFilePath(), meta, playerEnabled);
                }
            }
        }
    };
    /**
     * True only for a non-empty path on a supported API level whose extension MediaUtil classes as
     * audio or video.
     */
    public static boolean isPlayableFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        if (!OpenMusicInfoAction.isApiSupported()) {
            return false;
        }
        String ext = FileUtil.getFileExtension(filePath);
        return MediaUtil.isAudio(ext) || MediaUtil.isVideo(ext);
    }

    public static boolean isApiSupported() {
        return SystemUtil.aboveApiLevel(11);
    }

    /**
     * Builds from a URL with id -1, so infoLoadTask looks the task up by path.
     */
    public OpenMusicInfoAction(Activity activity, String url, String title2) {
        this.activityRef = new WeakReference(activity);
        this.mediaId = -1;
        this.mediaUrl = url;
        this.title = title2;
        this.playerEnabled = Config.shouldClosePopupWhenActivityStop(activity);
    }

    /**
     * Builds from a task id, and mediaUrl stays null.
     */
    public OpenMusicInfoAction(Activity activity, long mediaId2, String title2) {
        this.activityRef = new WeakReference(activity);
        this.mediaId = mediaId2;
        this.mediaUrl = null;
        this.title = title2;
        this.playerEnabled = Config.shouldClosePopupWhenActivityStop(activity);
    }

    @Override
    public void execute() {
        this.infoLoadTask.execute(new Void[0]);
    }

    private void showFailureToast() {
        if (this.activityRef.get() != null) {
            Toast.makeText(this.activityRef.get(), ((Activity)activityRef.get()).getString(R.string.xj), Toast.LENGTH_SHORT).show();
        }
    }
}
