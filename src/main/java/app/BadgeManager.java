/*
 * Keeps four badge counts, recounted from every download task, and tells the registered listeners
 * on the main thread after each recount. The constructor sets up two triggers. One is RxBus event
 * 1, handled on the io scheduler and seeded with one extra event so that a first count runs at
 * once. The other is a LocalMediaLoader change, handled on the app's task executor. refresh writes
 * the volatile fields that the getters read from any thread.
 */
package app;

import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.RxBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ads.LocalMediaLoader;
import app.ads.TaskStatusUpdater;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The counts the My Things badge shows, read from the download tasks again whenever a task changes
 * (RxBus event 1) or a file is opened (LocalMediaLoader): failed tasks, tasks with a warning, running or waiting ones, and finished ones
 * whose file has not been opened yet.
 */
public final class BadgeManager {
    private static BadgeManager instance;

    /**
     * Copy-on-write, so the main-thread loop in refresh can iterate while listeners are added or
     * removed from other threads without a ConcurrentModificationException.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private volatile int errorCount;
    private volatile int updateCount;
    private volatile int downloadingCount;
    private volatile int unreadCount;

    public interface Listener {
        void onChanged();
    }

    private BadgeManager() {
        // startWith emits one event before any real one, so the counts are filled right after the
        // first getInstance instead of staying 0 until a task changes; errors are passed to the
        // debugging action.
        RxBus.getInstance().filter(1).startWith(new RxBus.Event(1)).observeOn(Schedulers.io())
                .subscribe(new Action1<RxBus.Event>() {
                    @Override
                    public void call(RxBus.Event event) {
                        refresh();
                    }
                }, ProductionEnv.debuggingThrowableAction());
        LocalMediaLoader.getInstance().addObserver(new LocalMediaLoader.Observer() {
            @Override
            public void onChanged() {
                PhoenixApplication.getInstance().getTaskExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }
        });
    }

    /**
     * Synchronized so that two threads cannot both build the manager and register its RxBus and
     * loader subscriptions twice.
     */
    public static synchronized BadgeManager getInstance() {
        if (instance == null) {
            instance = new BadgeManager();
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public int getErrorCount() {
        return errorCount;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public int getDownloadingCount() {
        return downloadingCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    private void refresh() {
        int errors = 0;
        int warnings = 0;
        int downloading = 0;
        int unread = 0;
        for (TaskInfo task : TaskStatusUpdater.getAllTasks()) {
            // The branches are exclusive, so a task adds to at most one count: tasks in ERROR,
            // RUNNING, PENDING and an unopened FINISH give errors 1, downloading 2, unread 1. A
            // FINISH task with a null file path counts nowhere.
            if (task.status == TaskInfo.TaskStatus.ERROR) {
                errors++;
            } else if (task.status == TaskInfo.TaskStatus.WARNING) {
                warnings++;
            } else if (task.status == TaskInfo.TaskStatus.RUNNING || task.status == TaskInfo.TaskStatus.PENDING) {
                downloading++;
            } else if (task.status == TaskInfo.TaskStatus.FINISH && task.getFilePath() != null
                    && !LocalMediaLoader.getInstance().isOpened(task.getFilePath())) {
                unread++;
            }
        }
        // The four fields are written one by one, so a reader on another thread may briefly see
        // old and new counts mixed before the posted notice runs.
        errorCount = errors;
        updateCount = warnings;
        downloadingCount = downloading;
        unreadCount = unread;
        // Listeners run on the main thread and only after all fields are set, so they may touch
        // views and read the new counts through the getters.
        PhoenixApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onChanged();
                }
            }
        });
    }
}
