/*
 * Queues media files that sit in the app's own folders on removable external storage, and later
 * moves them into the storage manager's best download directory. addToWaitingList filters and
 * records paths. moveWaitingFiles runs only when MediaLibraryChecker.hasMediaLibrary reports
 * false; it then walks a snapshot of the queue on the IO scheduler and moves each file. Each
 * successful move updates the media library row, the task record and the system media scanner. A
 * path leaves the queue only after its move succeeds, so a failed move is tried again on the next
 * call. The singleton is created lazily with double-checked locking over a volatile field.
 */
package app.ads;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.text.TextUtils;

import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.storage.StorageManager;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.base.utils.MediaScanUtil;
import com.brarofen.base.utils.RxBus;
import com.brarofen.base.utils.SystemUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.functions.Action1;

public class MediaFileMover {
    private static final String TAG = "iqd";
    private static volatile MediaFileMover instance;
    /**
     * Holds queued absolute paths; the copy-on-write list lets the IO thread remove entries while
     * other threads add or check them.
     */
    private CopyOnWriteArrayList<String> waitingPaths = new CopyOnWriteArrayList();

    public static MediaFileMover getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (MediaFileMover.class) {
            if (instance != null) {
                return instance;
            }
            instance = new MediaFileMover();
            return instance;
        }
    }

    private MediaFileMover() {
    }

    public void addToWaitingList(String path) {
        File file = new File(path);
        // A path is queued only if storage is available, it lies under one of the app's external
        // files directories, that storage is removable, and it is not already queued; any failed
        // check drops it without notice.
        if (!StorageStateChecker.isStorageAvailable()) {
            return;
        }
        if (!isInExternalStorage(path)) {
            return;
        }
        if (!SystemUtil.isExternalStorageRemovable(file)) {
            return;
        }
        if (this.waitingPaths.contains(path)) {
            return;
        }
        log("add to waiting list:" + path);
        this.waitingPaths.add(path);
    }

    private boolean isInExternalStorage(String path) {
        File[] externalDirs = GlobalConfig.getAppContext().getExternalFilesDirs(null);
        if (externalDirs == null) {
            return false;
        }
        for (int index = 0; index < externalDirs.length; index++) {
            // Plain prefix match on absolute paths; null array entries, which getExternalFilesDirs
            // returns for volumes that are not available, are skipped.
            if (externalDirs[index] != null && path.startsWith(externalDirs[index].getAbsolutePath())) {
                return true;
            }
        }
        return false;
    }

    public void moveWaitingFiles() {
        if (this.waitingPaths != null && this.waitingPaths.size() != 0) {
            if (MediaLibraryChecker.hasMediaLibrary(PhoenixApplication.getAppContext())) {
                return;
            }
            // The queue is copied into a LinkedList so the stream iterates over a fixed snapshot
            // while moveAndRemove deletes entries from waitingPaths.
            Observable.from(new LinkedList(this.waitingPaths)).subscribeOn(LogSchedulers.IO).doOnNext(new Action1<String>() {
                public void call(String path) {
                    moveAndRemove(path);
                }

                private void moveAndRemove(String path) {
                    if (MediaFileMover.this.moveFile(path)) {
                        MediaFileMover.this.waitingPaths.remove(path);
                    }
                }
            }).subscribe(new Action1<String>() {
                public void call(String path) {
                    reportDone(path);
                }

                private void reportDone(String path) {
                    // doOnNext passes every path on whether or not its move succeeded, so event 9
                    // with Long.MAX_VALUE is posted once per snapshot entry.
                    RxBus.getInstance().send(new RxBus.Event(9, Long.valueOf(Long.MAX_VALUE)));
                }
            }, new Action1<Throwable>() {
                public void call(Throwable throwable) {
                    onError(throwable);
                }

                private void onError(Throwable throwable) {
                    // An exception thrown while moving ends the stream here, so later paths in the
                    // snapshot stay queued for the next call.
                    ProductionEnv.throwExceptForDebugging(throwable);
                }
            });
        }
    }

    private void log(String message) {
    }

    @TargetApi(21)
    private boolean moveFile(String path) {
        File file = new File(path);
        PhoenixApplication.getAppContext().getExternalMediaDirs();
        String bestExternalDownloadDir = StorageManager.getInstance().getBestExternalDownloadDir();
        if (TextUtils.isEmpty(bestExternalDownloadDir)) {
            return false;
        }
        // The file keeps its parent folder's name under the target directory: a file at
        // <appdir>/Music/a.mp3 ends up at <bestDir>/Music/a.mp3.
        String parentName = file.getParentFile().getName();
        File folder = new File(bestExternalDownloadDir, parentName);
        if (!folder.exists()) {
            folder.mkdir();
        }
        File newFile = new File(folder, file.getName());
        boolean moveRet = FileUtil.renameFile(path, newFile.getAbsolutePath());
        log("move " + moveRet + ":" + path + " to:" + newFile.getAbsolutePath());
        if (moveRet) {
            // After a successful rename, the media library path, the task's filePath column and
            // the system media scanner are pointed at the new location; the two update counts only
            // go to logging and reporting.
            int mediaUpdateCount = MediaManager.updatePath(path, newFile.getAbsolutePath());
            ContentValues contentValues = new ContentValues();
            contentValues.put("filePath", newFile.getAbsolutePath());
            int taskUpdateCount = TaskStatusUpdater.updateFilePath(path, contentValues);
            log("realMove " + moveRet + ":" + path + " to:" + newFile.getAbsolutePath() + " mediaUpdateCount:" + mediaUpdateCount + " taskUpdateCount:" + taskUpdateCount);
            MediaScanUtil.scanMediaFile(PhoenixApplication.getAppContext(), newFile.getAbsolutePath());
            reportMove(moveRet, mediaUpdateCount, taskUpdateCount, path, newFile.getAbsolutePath());
            return true;
        }

        // On failure the move is reported with zero counts, a debugging exception is raised, and
        // false keeps the path in the queue.
        reportMove(false, 0, 0, path, newFile.getAbsolutePath());
        Throwable error = new IllegalStateException("pre move file failed from:" + path + " to:" + newFile.getAbsolutePath());
        ProductionEnv.throwExceptForDebugging(error);
        return false;
    }

    private void reportMove(boolean moveRet, int mediaUpdateCount, int taskUpdateCount, String fromPath, String toPath) {
    }
}
