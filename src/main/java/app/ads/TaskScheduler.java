/*
 * Decides, on a dedicated handler thread, which stored tasks should run, stop, go back to pending
 * or be deleted. start() must be called first: it creates the handler and executor, and it
 * registers the task, preference and network listeners. Each listener ends up calling
 * scheduleDispatch, which merges requests into one message sent 200 ms later. dispatch reads every
 * task from TaskStatusUpdater, reconciles the records with the in-memory runningTasks list, caps
 * concurrency by network type, and holds the wake and Wi-Fi locks while anything runs.
 */
package app.ads;

import static com.alvatix.taskManager.datasets.TaskInfo.TaskStatus.DELETED;
import static com.alvatix.taskManager.datasets.TaskInfo.TaskStatus.FINISH;
import static com.alvatix.taskManager.datasets.TaskInfo.TaskStatus.PENDING;
import static com.alvatix.taskManager.datasets.TaskInfo.TaskStatus.RUNNING;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.util.LongSparseArray;

import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.receiver.ReceiverMonitor;
import com.alvatix.taskManager.TaskMessageCenter;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import androidx.core.content.ContextCompat;

/**
 * A simple task scheduler.
 */
public class TaskScheduler implements Handler.Callback {
  private static final int MSG_SCHEDULE_DISPATCH = 1;
  private static final String TAG = "TaskScheduler";
  private static final long IDLE_TIME_OUT = 300000L; // 5min


  private final Context appContext;
  private final WifiManager.WifiLock wifiLock;
  /**
   * A partial wake lock, acquired and released only through acquireLocks and releaseLocks.
   */
  private PowerManager.WakeLock wakeLock;

  private Handler handler;
  private TaskExecutor executor;
  /**
   * Read once here and then replaced only on the handler thread by prefsListener, so dispatch
   * reads it on the thread that writes it.
   */
  private int wifiThreadCount = Config.getWifiDownloadThread();
  private int dataThreadCount = Config.getDataDownloadThread();
  /**
   * Workers this scheduler has started, in start order, and read or changed only from dispatch and
   * startTask on the handler thread.
   */
  private List<TaskDeleter> runningTasks = new ArrayList<>();
  /**
   * Non-null only while an idle timeout is waiting to fire.
   */
  private Runnable idleTimerRunnable = null;

  public TaskScheduler(Context context) {
    // Keeps the application context, so the scheduler does not hold on to a shorter-lived context.
    appContext = context.getApplicationContext();
    wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(
        PowerManager.PARTIAL_WAKE_LOCK, "TaskScheduler.wakelock");
    WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    // The high-performance Wi-Fi lock is created only on API 12 and above; elsewhere it stays
    // null, and every use checks for that.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
      wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "TaskScheduler.wifilock");
    } else {
      wifiLock = null;
    }
  }

  public void start() {
    HandlerThread thread = new HandlerThread("task_manager");
    thread.start();
    // The handler must exist before the listeners below are registered, because their callbacks
    // post to it.
    handler = new Handler(thread.getLooper(), this);
    executor = new TaskExecutor("task-scheduler", 0, thread.getLooper());

    DownloadSpeedLimiter.setSpeedLimit(Config.getDownloadSpeedLimit());

    PhoenixApplication.getTaskMessageCenter().addListener(taskListener);
    Config.genericPrefs().registerOnSharedPreferenceChangeListener(prefsListener);
    ReceiverMonitor.getInstance().register(networkListener);

    scheduleDispatch();
  }

  private void scheduleDispatch() {
    // Dropping any queued message first merges a burst of events into a single dispatch, and each
    // new event pushes that dispatch 200 ms further out.
    handler.removeMessages(MSG_SCHEDULE_DISPATCH);
    handler.sendEmptyMessageDelayed(MSG_SCHEDULE_DISPATCH, 200l);
  }

  @Override
  public boolean handleMessage(Message message) {
    if (message.what != MSG_SCHEDULE_DISPATCH) {
      // Returning false lets the Handler treat other message types in its default way.
      return false;
    }
    handler.removeMessages(MSG_SCHEDULE_DISPATCH);
    dispatch();
    return true;
  }

  private void dispatch() {
    List<TaskInfo> allTasks = TaskStatusUpdater.getAllTasks();
    LongSparseArray<TaskInfo> taskMap = new LongSparseArray<>();
    List<TaskInfo> runningReadyList = new ArrayList<>(allTasks.size());
    List<TaskInfo> pendingList = new ArrayList<>(allTasks.size());
    List<TaskInfo> deletedList = new ArrayList<>(allTasks.size());
    // Each record goes into taskMap, but only RUNNING, PENDING and DELETED records go into a
    // bucket; other statuses such as FINISH are only looked up later.
    for (TaskInfo taskInfo : allTasks) {
      taskMap.put(taskInfo.id, taskInfo);
      if (taskInfo.status == RUNNING) {
        runningReadyList.add(taskInfo);
      } else if (taskInfo.status == PENDING) {
        pendingList.add(taskInfo);
      } else if (taskInfo.status == DELETED) {
        deletedList.add(taskInfo);
      }
    }

    // Called before reconciliation, so it sees every record currently marked RUNNING.
    updateIdleTimer(runningReadyList);

    // cancel deleted task
    for (TaskInfo deletedTask : deletedList) {
      // A worker is built only to delete the task's data, and then the record is removed from the
      // store.
      cancelTask(deletedTask);
    }
    deletedList.clear();

    // stop hang up task or merge running ready task
    int flaggedCount = 0;
    Iterator<TaskDeleter> it = runningTasks.iterator();
    while (it.hasNext()) {
      TaskDeleter task = it.next();
      boolean runningTaskStillReady = false;
      for (Iterator<TaskInfo> readyIt = runningReadyList.iterator(); readyIt.hasNext(); ) {
        TaskInfo readyInfo = readyIt.next();
        if (readyInfo.id == task.getTaskId()) {
          flaggedCount += readyInfo.countsTowardLimit ? 0 : 1;
          runningTaskStillReady = true;
          readyIt.remove();
          break;
        }
      }
      // A worker with no RUNNING record is dropped. It is stopped and reset to pending only if its
      // own status is still PENDING or RUNNING; otherwise it is just forgotten.
      if (!runningTaskStillReady) {
        it.remove();
        TaskInfo.TaskStatus status = task.getStatus();
        if (status != PENDING && status != RUNNING) {
          continue;
        }
        // Looks up the stored status for the log, or reports UNKNOWN when the record no longer
        // exists.
        String statusInDB = "UNKNOWN";
        for (TaskInfo taskInfo : allTasks) {
          if (taskInfo.id == task.getTaskId()) {
            statusInDB = taskInfo.status.name();
            break;
          }
        }
        Log.e(TAG, String.format("hangup running task, status = %s, statusInDB = %s", status.name(), statusInDB));
        stopTask(task);
      }
    }

    int maxRunningCount;
    boolean networkConnected = true;
    try {
      Context ctx = PhoenixApplication.getAppContext();
      int wifiMaxRunningCount = wifiThreadCount;
      int dataMaxRunningCount = dataThreadCount;
      NetworkInfo networkInfo = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
          .getActiveNetworkInfo();
      // No active network or no internet means nothing may run, and the trim loop below then stops
      // every counted and uncounted task.
      if (networkInfo == null || !NetworkUtil.isInternetAccessible(ctx)) {
        maxRunningCount = 0;
        networkConnected = false;
      } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
        maxRunningCount = wifiMaxRunningCount;
      } else {
        // Mobile data gets the data thread count unless LayoutUtil.isNetworkPolicyBlocked is true.
        maxRunningCount = LayoutUtil.isNetworkPolicyBlocked() ? 0 : dataMaxRunningCount;
      }
    } catch (Exception e) {
      e.printStackTrace();
      // On an exception the cap is 0 but networkConnected stays true, so only tasks that count
      // toward the limit are stopped.
      maxRunningCount = 0;
      networkConnected = true;
    }
    if (maxRunningCount > 0) {
      // Uncounted running tasks get extra slots, e.g. a Wi-Fi count of 3 with one uncounted task
      // gives a cap of 4.
      maxRunningCount += flaggedCount;
    }

    // if we are full, stop tasks unless connected and the task doesn't count toward the limit
    for (int i = runningTasks.size() - 1; i >= 0 && runningTasks.size() > maxRunningCount; --i) {
      TaskDeleter task = runningTasks.get(i);
      if (!networkConnected || task.getTaskInfo().countsTowardLimit) {
        runningTasks.remove(i);
        stopTask(task);
      }
    }

    // start tasks counting toward the limit first
    List<TaskInfo> runningReadyLowPriorityList = new ArrayList<>(flaggedCount);
    // Fills free slots from RUNNING records in list order, starting counted tasks and setting
    // aside uncounted ones.
    while (runningTasks.size() < maxRunningCount && runningReadyList.size() > 0) {
      TaskInfo runningReadyTask = runningReadyList.remove(0);
      if (!runningReadyTask.countsTowardLimit) {
        runningReadyLowPriorityList.add(runningReadyTask);
      } else {
        startTask(runningReadyTask);
      }
    }
    runningReadyList.addAll(runningReadyLowPriorityList);

    // Example: a cap of 2 with no workers and ready records [A, B uncounted, C, D] starts A and C.
    // D is then reset to pending, and B starts with the cap raised to 3.
    for (TaskInfo runningTaskInfo : runningReadyList) {
      if (!runningTaskInfo.countsTowardLimit && maxRunningCount > 0) {
        maxRunningCount += 1;
        startTask(runningTaskInfo);
      } else {
        resetToPending(runningTaskInfo.id);
      }
    }

    // check running task rules
    boolean oneRunningTaskPlugin = false;
    for (TaskDeleter task : runningTasks) {
      TaskInfo taskInfo = taskMap.get(task.getTaskId());
      if (taskInfo != null && taskInfo.type == TaskInfo.TaskType.TASK_PLUGIN) {
        oneRunningTaskPlugin = true;
        break;
      }
    }
    TaskInfo oneTaskPlugin = null;
    // Every pending plugin leaves pendingList, so the loop below never starts one. Only the first
    // is kept as the candidate, so at most one plugin runs.
    for (Iterator<TaskInfo> it2 = pendingList.iterator(); it2.hasNext(); ) {
      TaskInfo pending = it2.next();
      if (pending.type == TaskInfo.TaskType.TASK_PLUGIN) {
        if (oneTaskPlugin == null) {
          oneTaskPlugin = pending;
        }
        it2.remove();
      }
    }

    if (networkConnected && !oneRunningTaskPlugin && oneTaskPlugin != null) {
      startTask(oneTaskPlugin);
    }

    // run pending tasks
    int pendingNumsCanRun = Math.min(pendingList.size(), maxRunningCount - runningTasks.size());
    for (int i = 0; i < pendingNumsCanRun; ++i) {
      TaskInfo toPending = pendingList.get(i);
      startTask(toPending);
    }

    // The locks are held exactly while any worker is tracked after this dispatch.
    if (runningTasks.size() > 0) {
      acquireLocks();
    } else {
      releaseLocks();
    }
  }

  private void startTask(TaskInfo taskInfo) {
    // A record not yet RUNNING must win a compare-and-set from the status read earlier. A result
    // of 0 or less means the stored status changed in the meantime, so the task is skipped.
    if (taskInfo.status != RUNNING &&
        TaskStatusUpdater.compareAndUpdateStatus(taskInfo.id, taskInfo.status, RUNNING) <= 0) {
      return;
    }
    taskInfo.status = RUNNING; // Update in-memory status so that it can participate in the ongoing dispatch.

    TaskDeleter task = createTask(taskInfo);

    if (task == null) {
      Log.e(TAG, "Unsupported task type: " + taskInfo.type);
      return;
    }

    runningTasks.add(task);
    executor.execute(task);
  }

  /**
   * Maps the six media types to VideoTask, plus the direct-download and WhatsApp types, and
   * returns null for every other type, so callers must check for null.
   */
  private TaskDeleter createTask(TaskInfo taskInfo) {
    switch (taskInfo.type) {
      case TASK_MP3:
      case TASK_1080P:
      case TASK_WEBM:
      case TASK_WEBM_MP3:
      case TASK_M4A:
      case TASK_VIDEO:
        return new VideoTask(appContext, taskInfo);
      case TASK_DIRECT_DOWNLOAD:
        return new DirectDownloadTask(appContext, taskInfo);
      case TASK_WHATSAPP:
        return new WhatsAppTask(appContext, taskInfo);
      default:
        return null;
    }
  }

  private void resetToPending(long taskId) {
    TaskStatusUpdater.updateStatus(taskId, PENDING);
  }

  private void stopTask(TaskDeleter task) {
    task.stop();
    // Resetting the stored status lets a later dispatch pick the task up again as pending.
    resetToPending(task.getTaskId());
  }

  private void cancelTask(TaskInfo taskInfo) {
    TaskDeleter task = createTask(taskInfo);
    // Records whose type createTask does not map are left in the store with their DELETED status.
    if (task == null) {
      return;
    }
    task.delete();
    TaskStatusUpdater.deleteTasks(new long[]{taskInfo.id});
  }

  /**
   * The isHeld checks keep the reference-counted locks from being acquired twice, so one release
   * in releaseLocks frees them. Permission failures are reported instead of thrown.
   */
  private void acquireLocks() {
    if (!wakeLock.isHeld()) {
      try {
        wakeLock.acquire();
      } catch (SecurityException e) {
        reportWakeLockError(e);
      }
    }
    if (wifiLock != null && !wifiLock.isHeld()) {
      try {
        wifiLock.acquire();
      } catch (SecurityException e) {
        reportWakeLockError(e);
      }
    }
  }

  private static void reportWakeLockError(SecurityException e) {
    // Adds whether WAKE_LOCK is granted to the report, to tell a missing permission apart from
    // other causes.
    boolean permissionGranted =
        ContextCompat.checkSelfPermission(PhoenixApplication.getAppContext(), Manifest.permission.WAKE_LOCK) ==
            PackageManager.PERMISSION_GRANTED;
    String message = "Wake lock granted: " + permissionGranted;
    ProductionEnv.throwExceptForDebugging(new SecurityException(message, e));
  }

  private void releaseLocks() {
    if (wakeLock.isHeld()) {
      wakeLock.release();
    }
    if (wifiLock != null && wifiLock.isHeld()) {
      wifiLock.release();
    }
  }

  private void updateIdleTimer(List<TaskInfo> runningReadyList) {
    // without a running patch task, start a 5 min idle timer unless one is pending
    if (!containsPatch(runningReadyList)) {
      if (idleTimerRunnable != null) {
        return;
      }
      // The timer only clears its own field when it fires, and at most one is pending at a time.
      idleTimerRunnable = new Runnable() {
        @Override
        public void run() {
          idleTimerRunnable = null;
        }
      };
      handler.postDelayed(idleTimerRunnable, IDLE_TIME_OUT);
    } else {
      // Any RUNNING patch task cancels a pending timer.
      if (idleTimerRunnable != null) {
        handler.removeCallbacks(idleTimerRunnable);
        idleTimerRunnable = null;
      }
    }
  }

  private boolean containsPatch(List<TaskInfo> runningReadyList) {
    if (runningReadyList == null || runningReadyList.size() == 0) {
      return false;
    }
    for (TaskInfo info : runningReadyList) {
      if (TaskInfo.TaskType.TASK_PATCH == info.type) {
        return true;
      }
    }
    return false;
  }

  /**
   * Any network change triggers a new dispatch, which recomputes the cap from the current
   * connection.
   */
  private final ReceiverMonitor.NetworkObserver networkListener = new ReceiverMonitor.NetworkObserver() {
    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {
      scheduleDispatch();
    }
  };

  private TaskMessageCenter.TaskListener taskListener = new TaskMessageCenter.TaskListener() {
    @Override
    public void onTaskAdded(long taskID) {
      scheduleDispatch();
    }

    @Override
    public void onTaskProgress(TaskInfo taskInfo) {

    }

    @Override
    public void onTaskUpdated(TaskInfo taskInfo) {
    }

    // Every status change triggers a dispatch, and finished tasks are also recorded in
    // TaskRecordManager.
    @Override
    public void onTaskStatusChanged(TaskInfo taskInfo) {
      scheduleDispatch();
      if (taskInfo.status == FINISH) {
        TaskRecordManager.insertTask(taskInfo);
      }
    }

    @Override
    public void onTaskDeleted(long taskID) {
    }
  };

  private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener =
      new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
          // The Wi-Fi-only key also triggers this block, so the counts are re-read and dispatch
          // re-runs. The values are read on the callback thread but stored on the handler thread,
          // where dispatch uses them.
          if ("wifi_download_thread".equals(key) ||
              "data_download_thread".equals(key) ||
              "setting_enable_wifi_only".equals(key)) {
            final int wifiMaxRunningCount = Config.getWifiDownloadThread();
            final int dataMaxRunningCount = Config.getDataDownloadThread();
            handler.post(new Runnable() {
              @Override
              public void run() {
                wifiThreadCount = wifiMaxRunningCount;
                dataThreadCount = dataMaxRunningCount;
                scheduleDispatch();
              }
            });
          } else if ("key_download_speed_limit".equals(key)) {
            // A speed-limit change is applied at once and needs no dispatch.
            DownloadSpeedLimiter.setSpeedLimit(Config.getDownloadSpeedLimit());
          }
        }
      };
}
