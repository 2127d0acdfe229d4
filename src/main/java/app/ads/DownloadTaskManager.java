/*
 * Tracks live download tasks by id and creates, starts, pauses, resumes and removes them on top of
 * the records kept in InfoStore. startDownload handles one request per key at a time, checks the
 * stored record for that key, then creates a record and a Task. Each Task runs on the visible or
 * invisible executor and shares the downloadQueue. runningTasks maps record id to live Task:
 * newTask adds each Task, taskRemovedListener drops it, and every access locks the map. At
 * construction a background thread recreates tasks for stored records with selected statuses, and
 * a preference listener keeps thread limits in step with Config.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;

import com.alvatix.premium.configs.Config;
import com.brarofen.base.concurrent.CachedThreadPoolExecutorWithCapacity;
import com.brarofen.download.listener.NetworkStatusStub;
import com.brarofen.download.rpc.DownloadConstants;
import com.brarofen.download.rpc.InnerDownloadFilter;
import com.brarofen.download.rpc.InnerDownloadRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class DownloadTaskManager {
    private static final String TAG = DownloadTaskManager.class.getSimpleName();

    private final Context context;
    /**
     * Keyed by TaskRecord id, and used as the lock for every read and write of itself.
     */
    private final LongSparseArray<Task> runningTasks = new LongSparseArray<>();

    private final DownloadCallback downloadCallback;
    private final TaskMonitor monitor;
    private final NetworkStatusStub networkStatus;
    private final InfoStore infoStore;
    private final TaskNotifier notifier;

    private final CachedThreadPoolExecutorWithCapacity visibleExecutor;
    private final ExecutorService invisibleExecutor;
    private final TaskExecutor downloadQueue;

    /**
     * Kept in a field because SharedPreferences holds its change listeners only weakly, so an
     * anonymous listener passed inline could be collected and stop firing.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(
                        SharedPreferences sharedPreferences, String key) {
                    if (TextUtils.equals(key, "wifi_download_thread") ||
                            TextUtils.equals(key, "data_download_thread")) {
                        // The limit is the larger of the two settings; with a Wi-Fi setting of 3
                        // and a data setting of 2, both the visible executor and the queue get 3,
                        // while the invisible executor keeps its constructor setting.
                        int maxThreadNum = Config.getWifiDownloadThread() > Config.getDataDownloadThread() ?
                                Config.getWifiDownloadThread() : Config.getDataDownloadThread();
                        visibleExecutor.setMaxThreadNum(maxThreadNum);
                        downloadQueue.setMaxThreadNum(maxThreadNum);
                    }
                }
            };

    /**
     * Keys of startDownload calls currently between claiming and releasing their key; also the
     * monitor their waiters block on.
     */
    private final Set<String> pendingKeys = new HashSet<>();
    /**
     * Given to every Task that newTask creates; dropping the id lets startTask and resumeTask
     * build a fresh Task for that record later.
     */
    private final OnTaskRemovedListener taskRemovedListener = new OnTaskRemovedListener() {
        @Override
        public void onTaskRemoved(long id) {
            synchronized (runningTasks) {
                runningTasks.remove(id);
            }
        }
    };

    public DownloadTaskManager(Context context, DownloadCallback downloadCallback,
                               TaskMonitor monitor, NetworkStatusStub networkStatus,
                               TaskNotifier notifier) {
        this.context = context;
        this.downloadCallback = downloadCallback;
        this.monitor = monitor;
        this.networkStatus = networkStatus;
        this.notifier = notifier;
        visibleExecutor = new CachedThreadPoolExecutorWithCapacity(2, 10000L, "Download visible");
        invisibleExecutor = new CachedThreadPoolExecutorWithCapacity(2, 10000L, "Download Invisible");
        int maxThreadNum = Config.getWifiDownloadThread() > Config.getDataDownloadThread() ?
                Config.getWifiDownloadThread() : Config.getDataDownloadThread();
        visibleExecutor.setMaxThreadNum(maxThreadNum);
        downloadQueue = new TaskExecutor("download-queue", 2);
        downloadQueue.setMaxThreadNum(maxThreadNum);

        infoStore = InfoStore.getInstance(context);

        // Runs off the caller's thread, so the constructor returns before stored tasks are
        // recreated; tasks are built under the map lock but started after it is released.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Task> tasks = new ArrayList<>();
                List<TaskRecord> records = loadResumableInfos();
                synchronized (runningTasks) {
                    for (TaskRecord taskRecord : records) {
                        tasks.add(newTask(taskRecord));
                    }
                }

                for (Task task : tasks) {
                    task.start();
                }
            }
        }).start();
        Config.genericPrefs().registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    /**
     * Returns stored records whose status is in the listed set; these are the records the
     * constructor restarts.
     */
    private List<TaskRecord> loadResumableInfos() {
        InnerDownloadFilter.Builder filterBuilder = InnerDownloadFilter.newBuilder();
        List<Integer> statuses = new ArrayList<>();
        statuses.add(189);
        statuses.add(192);
        statuses.add(191);
        statuses.add(189);
        statuses.add(196);
        statuses.add(197);
        filterBuilder.setStatuses(statuses);
        return queryInfos(filterBuilder.build());
    }

    public TaskRecord startDownload(InnerDownloadRequest request) {
        TaskRecord info;

        // A request with a null or empty key is deduplicated by its URL instead.
        String key = TextUtils.isEmpty(request.key) ?
                request.url : request.key;
        try {
            // Only one request per key may be processed at a time
            synchronized (pendingKeys) {
                // add returns false while another call holds the same key, so a second request for
                // one URL waits here until the first one's finally block removes the key and calls
                // notifyAll. An interrupt is printed and the wait is retried.
                while (!pendingKeys.add(key)) {
                    try {
                        pendingKeys.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The lookup runs only after the key is claimed, so no other request for this key can
            // create a record between this check and the insert below.
            TaskRecord existsInfo = infoStore.getInfoByKey(key);
            if (existsInfo != null && (existsInfo.getStatus() == 189 ||
                    existsInfo.getStatus() == 191 ||
                    existsInfo.getStatus() == 192 ||
                    existsInfo.getStatus() == 193 ||
                    existsInfo.getStatus() == 196 ||
                    existsInfo.getStatus() == 197)) {
                // The existing record is kept when both have the same visibility, or when it is
                // visible and the request is not. Only an invisible record met by a visible
                // request is removed and replaced.
                if (existsInfo.visible == request.visible
                        || (!request.visible && existsInfo.visible)) {
                    // The caller gets a bare record carrying only the request key plus a marker
                    // naming the existing status; no id is assigned and no task starts.
                    TaskRecord result = createInfo(request);
                    result.key += "-- from:exited, status:" + existsInfo.getStatus() +
                            ", visible:" + request.visible;
                    return result;
                } else {
                    removeTask(existsInfo.id);
                }
            }
            info = infoStore.createInfo(request);
        } finally {
            // Runs on every exit path, including the early return above and exceptions, so waiters
            // for this key are always woken.
            synchronized (pendingKeys) {
                pendingKeys.remove(key);
                pendingKeys.notifyAll();
            }
        }
        if (info != null) {
            // Listeners are sent a copy, while the Task works on info itself.
            TaskRecord copy = info.copy();
            TaskDispatcher.getInstance().post(copy);
            newTask(info).execute();
            return copy;
        } else {
            // infoStore.createInfo gave no record, so a bare record marked "from:insert" is
            // returned and nothing starts.
            info = createInfo(request);
            info.key += "-- from:insert";
            return info;
        }
    }

    private TaskRecord createInfo(InnerDownloadRequest request) {
        TaskRecord info = new TaskRecord();
        info.key = request.key;
        return info;
    }

    public boolean startTask(long id, String alias) {
        synchronized (runningTasks) {
            Task task = runningTasks.get(id);
            // A task that is already running counts as success, and the alias is ignored.
            if (task != null) {
                return true;
            }
        }
        Task task = createTask(id, alias);
        if (task == null) {
            return false;
        }
        return task.start();
    }

    public boolean resumeTasks(InnerDownloadFilter filter) {
        boolean result = true;
        List<TaskRecord> infos = infoStore.queryInfos(filter, 0, 0,
                null, true);
        List<Task> tasks = new ArrayList<>();
        synchronized (runningTasks) {
            for (TaskRecord info : infos) {
                Task task = runningTasks.get(info.id);
                if (task != null) {
                    Log.w(TAG, "Cannot resume running tasks.");
                } else {
                    tasks.add(newTask(info));
                }
            }
        }
        for (Task task : tasks) {
            // start is called before the && so every task is started even after one fails; the
            // result is false if any start fails and true when nothing matched.
            result = task.start() && result;
        }
        return result;
    }

    public boolean pauseTask(long id) {
        // Returns false when the id has no running task, since there is nothing to pause.
        return pauseTaskWithReason(id, DownloadConstants.PauseReason.PAUSE_BY_APP);
    }

    private boolean pauseTaskWithReason(long id, DownloadConstants.PauseReason reason) {
        Task task;
        synchronized (runningTasks) {
            task = runningTasks.get(id);
        }

        if (task == null) {
            return false;
        }

        return task.pause(reason);
    }

    public boolean resumeTask(long id, String alias) {
        synchronized (runningTasks) {
            Task task = runningTasks.get(id);
            if (task != null) {
                // Unlike startTask, a running task makes this return false. A stored task that is
                // not running is given the alias and started.
                return false;
            }
        }

        Task task = createTask(id, null);
        if (task == null) {
            return false;
        }
        // setAlias runs first and start always runs after it; the call succeeds only if both
        // succeed.
        boolean aliased = task.setAlias(alias);
        return task.start() && aliased;
    }

    /**
     * If a Task is running it handles its own removal; otherwise the stored record is prepared for
     * removal here and listeners are told through the dispatcher.
     */
    public synchronized boolean removeTask(long id) {
        Task task;
        synchronized (runningTasks) {
            task = runningTasks.get(id);
        }

        if (task != null) {
            return task.remove();
        }

        TaskRecord info = infoStore.getInfoById(id);
        if (info == null) {
            return false;
        }

        if (!infoStore.prepareRemoval(id)) {
            return false;
        }
        // The copy is taken before info is changed, so the status check below reads the stored
        // status.
        TaskRecord copy = info.copy();
        if (copy.getStatus() == 196
                || copy.getStatus() == 197
                || copy.getStatus() == 193) {
            // For these three stored statuses, listeners first receive the record with status 299,
            // then the copy with 300; for any other status they receive only the 300 update.
            info.setStatus(299);
            TaskDispatcher.getInstance().post(info);
        }
        copy.setStatus(300);
        TaskDispatcher.getInstance().post(copy);
        return true;
    }

    public TaskRecord getInfoByKey(String key) {
        return infoStore.getInfoByKey(key);
    }

    public TaskRecord getInfoById(long id) {
        return infoStore.getInfoById(id);
    }

    public List<TaskRecord> queryInfos(InnerDownloadFilter filter) {
        return infoStore.queryInfos(filter, 0, 0,
                null, true);
    }

    public void registerListener(TaskListener listener) {
        assert listener != null;
        // Listeners join the TaskDispatcher singleton, the same one startDownload and removeTask
        // post records to.
        TaskDispatcher.getInstance().addListener(listener);
    }

    private Task createTask(long id, String alias) {
        TaskRecord info = infoStore.getInfoById(id);
        if (info == null) {
            Log.e(TAG, "There is no download info found.");
            return null;
        }
        // A null or empty alias keeps the alias already stored on the record.
        if (!TextUtils.isEmpty(alias)) {
            info.alias = alias;
        }
        return newTask(info);
    }

    private Task newTask(TaskRecord info) {
        // Visible records run on the executor whose limit follows the thread preferences; all
        // tasks share downloadQueue.
        ExecutorService executor = info.visible ? visibleExecutor : invisibleExecutor;
        Task task = new Task(context, info, taskRemovedListener, executor, downloadQueue,
                downloadCallback, monitor, infoStore, networkStatus, notifier);
        if (info.headers != null) {
            task.setHeaders(info.headers);
        }
        synchronized (runningTasks) {
            // put replaces any Task already mapped to this id, so callers check the map before
            // creating one, except removeTask's replacement path in startDownload.
            runningTasks.put(info.id, task);
        }
        return task;
    }
}
