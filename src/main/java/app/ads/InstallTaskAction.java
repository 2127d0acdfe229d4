/*
 * Starts installing the file of a finished app or patch download task through AppInstallChecker.
 */
package app.ads;

import android.text.TextUtils;

import com.miterix.download.DownloadInfo;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.brarofen.base.utils.FileUtil;

public class InstallTaskAction
        implements CardAction {

    private static final String TAG = "iyk";

    private TaskInfo task;

    public InstallTaskAction(TaskInfo task) {
        this.task = task;
    }

    @Override
    public void execute() {
        // Other content types, an empty path, or a file missing on disk do nothing. ApkTaskInfo
        // tasks pass their package name, the task itself and the "manually_install" label, while
        // other tasks install by path alone.
        if (task.contentType == DownloadInfo.ContentType.APP || task.contentType == DownloadInfo.ContentType.PATCH) {
            String path = task.getFilePath();
            if (!TextUtils.isEmpty(path) && FileUtil.exists(path)) {
                if (task instanceof ApkTaskInfo) {
                    ApkTaskInfo t = (ApkTaskInfo)task;
                    AppInstallChecker.install(path, t.getPackageName(), t, "manually_install");
                } else {
                    AppInstallChecker.install(path);
                }
            }
        }
    }
}
