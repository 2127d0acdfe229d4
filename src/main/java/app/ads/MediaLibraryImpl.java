/*
 * Implements MediaLibrary on top of a MediaRepository taken from the app component when the
 * instance is built. getEntryPath, updatePath and getMediaType return whatever
 * ObservableUtils.mapValue yields from the repository stream, with null turned into 0 for the int
 * results. The other methods build an Rx chain and subscribe without waiting, most of them on the
 * IO scheduler. String ids are parsed as longs, and input that does not parse is ignored or yields
 * 0.
 */
package app.ads;

import android.text.TextUtils;
import android.util.Log;

import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.base.utils.MediaScanUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func1;

public class MediaLibraryImpl implements MediaLibrary {
    private static final int[] LEVELS = new int[]{0, 1, 2, 3};
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Resolved during construction, so the app component must already be available; MediaManager
     * creates its instance in a static initializer.
     */
    private final MediaRepository repository =
            ((MediaComponent) ComponentLocator.getComponent(PhoenixApplication.getAppContext())).getMediaRepository();

    @Override
    public void updateListMode(long playlistId, int status) {
        this.repository.updateListMode(playlistId, status)
                .subscribeOn(LogSchedulers.IO)
                .subscribe(Actions.empty(), ProductionEnv.debuggingThrowableAction());
    }

    @Override
    public String getEntryPath(String entryId) {
        return ObservableUtils.mapValue(this.repository.getEntryPath(entryId));
    }

    @Override
    public int updatePath(String oldPath, String newPath) {
        Integer value = ObservableUtils.mapValue(this.repository.updatePath(oldPath, newPath));
        // A null from mapValue becomes 0; MediaFileMover logs this as its media update count.
        return value == null ? 0 : value;
    }

    @Override
    public int getMediaType(String path) {
        long playlistId;
        try {
            // The argument must be a decimal id: "17" asks about playlist 17, while "a.mp4" throws
            // NumberFormatException and returns 0 without calling the repository.
            playlistId = Long.valueOf(path);
        } catch (NumberFormatException e) {
            return 0;
        }
        Integer value = ObservableUtils.mapValue(this.repository.getMediaType(playlistId));
        return value == null ? 0 : value;
    }

    @Override
    public void removeById(String path) {
        long id;
        try {
            id = Long.valueOf(path);
        } catch (NumberFormatException e) {
            return;
        }
        // There is no subscribeOn here, unlike the IO-bound methods, so the work starts on the
        // subscribing thread unless the repository's Observable schedules it itself.
        this.repository.deleteById(id).subscribe(SubscriberFactory.create());
    }

    @Override
    public void addToPlaylist(long mediaId, long playlistId) {
        this.repository.addToPlaylist(mediaId, playlistId).subscribe(SubscriberFactory.create());
    }

    @Override
    public void addPathToPlaylist(final String path, final long playlistId) {
        // insertPath emits the new media row id, and flatMap pairs it with the fixed playlistId in
        // addToPlaylist; if insertPath emits nothing, no playlist row is added.
        this.repository.insertPath(path).flatMap(new Func1<Long, Observable<Long>>() {
            public Observable<Long> call(Long mediaId) {
                return MediaLibraryImpl.this.repository.addToPlaylist(mediaId.longValue(), playlistId);
            }
        }).subscribe(SubscriberFactory.create());
    }

    @Override
    public void updateLastPosition(String entryId, long positionMs) {
        // Non-numeric input is ignored. The parsed value is the row id whose position gets updated.
        Long id;
        try {
            id = Long.valueOf(entryId);
        } catch (NumberFormatException e) {
            return;
        }
        this.repository.updateLastPosition(id.longValue(), positionMs).subscribeOn(LogSchedulers.IO).subscribe(SubscriberFactory.create());
    }

    @Override
    public void refreshAll() {
        // Loads the finished download tasks off the caller's thread, flattens the list into single
        // tasks, and inserts a media row for each through flatMap, logging every emitted id.
        Observable.fromCallable(new Callable<List<TaskInfo>>() {
            public List<TaskInfo> call() throws Exception {
                return loadFinishedTasks();
            }

            private List<TaskInfo> loadFinishedTasks() throws Exception {
                return TaskStatusUpdater.getFinishedTasks();
            }
        }).flatMapIterable(new Func1<List<TaskInfo>, Iterable<TaskInfo>>() {
            public Iterable<TaskInfo> call(List<TaskInfo> taskInfos) {
                return toIterable(taskInfos);
            }

            private Iterable<TaskInfo> toIterable(List<TaskInfo> taskInfos) {
                return taskInfos;
            }
        }).flatMap(new Func1<TaskInfo, Observable<Long>>() {
            public Observable<Long> call(TaskInfo taskInfo) {
                return insertFromTask(taskInfo);
            }

            private Observable<Long> insertFromTask(TaskInfo taskInfo) {
                return MediaLibraryImpl.this.repository.insertFromTask(taskInfo);
            }
        }).doOnNext(new Action1<Long>() {
            public void call(Long aLong) {
                logInserted(aLong);
            }

            private void logInserted(Long aLong) {
                Log.d("mediaDB", "insert MediaFile with finished task: mediafile_id=" + aLong);
            }
        }).subscribeOn(LogSchedulers.IO).subscribe(SubscriberFactory.create());
    }

    @Override
    public void insertTask(TaskInfo taskInfo) {
        this.repository.insertFromTask(taskInfo).subscribeOn(LogSchedulers.IO).subscribe(SubscriberFactory.create());
    }

    @Override
    public void refreshTags(final String path) {
        this.repository.refreshTags(path).subscribeOn(LogSchedulers.IO).subscribe(SubscriberFactory.create());
    }

    @Override
    @Deprecated
    public void clearAll() {
    }

    @Override
    public boolean deleteFile(final String path, boolean deleteFile) {
        boolean deleted = false;
        // An empty path counts as success and touches nothing.
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        // With deleteFile true, the file on disk is left alone and only the row is removed. With
        // it false, a missing file counts as deleted, and an existing one is removed with
        // deleteDirectory only when its parent folder is writable.
        if (deleteFile || !file.exists() || (FileUtil.canWrite(file.getParentFile()) && FileUtil.deleteDirectory(file))) {
            deleted = true;
        }
        // The media store is told of the deletion only in the false case, where this method
        // removed the file or found it already missing.
        if (!deleteFile && deleted) {
            MediaScanUtil.notifyFileDeleted(PhoenixApplication.getAppContext(), path);
        }
        if (!deleted) {
            // A failed delete leaves both the database row and the download task untouched.
            return false;
        }
        // Once the row deletion completes, the download task with the same path, if any, is
        // deleted too; true is returned before this async work finishes.
        this.repository.deleteByPath(path).doOnCompleted(new Action0() {
            public void call() {
                TaskInfo info = TaskStatusUpdater.getTaskByPath(path);
                if (info != null) {
                    TaskStatusUpdater.deleteTasks(new long[]{info.id});
                }
            }
        }).subscribeOn(LogSchedulers.IO).subscribe(SubscriberFactory.create());
        return true;
    }
}
