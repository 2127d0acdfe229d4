/*
 * Builds the download list's local albums from the audio and video rows of the media library,
 * skipping files that a download task owns. It also tracks which files have been opened, in a
 * private preferences file keyed by path. A single instance, made on first getInstance, listens on
 * the bus and, like markOpened, tells every registered observer to reload; observers then call
 * loadAlbums again. Opened state is read for each row while loading, so marking a file opened only
 * changes its episode's unread flag on the next load.
 */
package app.ads;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.model.LocalVideoAlbumInfo;
import com.alvatix.premium.model.LocalVideoEpisodeInfo;
import com.alvatix.premium.model.NetVideoInfo;
import com.alvatix.premium.model.VideoCover;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.RxBus;
import com.miterix.download.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The local albums of the download list: the audio and video files of the media library that no
 * download task brought (a task's file has its own card). An album is one file; its picture is
 * the file's own (VideoModel), and its episode is unread until the file is opened or played.
 * Observers hear when the library or the opened files change.
 */
public class LocalMediaLoader {
    private static LocalMediaLoader instance;

    /**
     * Copy-on-write, so notifyObservers can iterate while another thread adds an observer; nothing
     * here ever removes one.
     */
    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    public interface Observer {
        void onChanged();
    }

    public interface Callback<T> {
        void onResult(T result);
    }

    private LocalMediaLoader() {
        // Bus events passed by filter(9) arrive on an io thread, so in that case observers'
        // onChanged runs off the main thread; errors go to the debugging throwable action.
        RxBus.getInstance().filter(9).observeOn(Schedulers.io()).subscribe(new Action1<RxBus.Event>() {
            @Override
            public void call(RxBus.Event event) {
                notifyObservers();
            }
        }, ProductionEnv.debuggingThrowableAction());
    }

    /**
     * Synchronized, so two threads racing on first use still get one instance and one bus
     * subscription.
     */
    public static synchronized LocalMediaLoader getInstance() {
        if (instance == null) {
            instance = new LocalMediaLoader();
        }
        return instance;
    }

    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    /**
     * Reads the albums on the calling thread and hands them to the callback.
     */
    public void loadAlbums(Callback<List<LocalVideoAlbumInfo>> callback) {
        MediaRepository repository = ((MediaComponent) ComponentLocator.getComponent(PhoenixApplication.getAppContext()))
                .getMediaRepository();
        // Blocks the calling thread until the repository emits its cursor; types 2 and 3 are audio
        // and video in MediaInfo's numbering.
        Cursor cursor = repository.queryCursor(MediaDatabase.MEDIA_TYPE + " IN (2, 3)").toBlocking().first();
        List<LocalVideoAlbumInfo> albums = new ArrayList<>();
        // Paths of all download tasks: a library file that has a task is shown on the task's card,
        // not here.
        Set<String> taskPaths = new HashSet<>();
        for (TaskInfo task : TaskStatusUpdater.getAllTasks()) {
            taskPaths.add(task.getFilePath());
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaDatabase.PATH));
                // Rows whose file is gone or is a directory are skipped, as are task files.
                if (!new File(path).isFile() || taskPaths.contains(path)) {
                    continue;
                }
                boolean audio = cursor.getInt(cursor.getColumnIndexOrThrow(MediaDatabase.MEDIA_TYPE)) == 2;
                // The album's id is the media row id, and its single episode is unread while
                // isOpened is false for the path.
                LocalVideoAlbumInfo album = new LocalVideoAlbumInfo(
                        cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)), path,
                        Collections.singletonList(new LocalVideoEpisodeInfo(path, !isOpened(path))),
                        (audio ? DownloadInfo.ContentType.AUDIO : DownloadInfo.ContentType.VIDEO).name());
                NetVideoInfo videoInfo = new NetVideoInfo();
                videoInfo.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaDatabase.TITLE)));
                VideoCover cover = new VideoCover();
                // Both cover sizes point at the file, so the picture is taken from the file
                // itself.
                cover.setS(path);
                cover.setL(path);
                videoInfo.setCover(cover);
                album.setNetVideoInfo(videoInfo);
                albums.add(album);
            }
        } finally {
            // Closed even when a column is missing and getColumnIndexOrThrow throws.
            cursor.close();
        }
        // Runs synchronously, after the cursor is closed.
        callback.onResult(albums);
    }

    public void onMediaOpened(String path) {
        markOpened(path);
    }

    public void notifyPlaying(String path) {
        markOpened(path);
    }

    private void markOpened(String path) {
        // Only the first open writes and notifies; apply updates the in-memory prefs at once, so a
        // second call right after sees true and does nothing.
        if (!isOpened(path)) {
            getOpenedPrefs().edit().putBoolean(path, true).apply();
            notifyObservers();
        }
    }

    public boolean isOpened(String path) {
        return getOpenedPrefs().getBoolean(path, false);
    }

    private SharedPreferences getOpenedPrefs() {
        // Mode 0 is MODE_PRIVATE; each key is a full file path.
        return PhoenixApplication.getAppContext().getSharedPreferences("local_media_opened", 0);
    }

    private void notifyObservers() {
        for (Observer observer : observers) {
            observer.onChanged();
        }
    }
}
