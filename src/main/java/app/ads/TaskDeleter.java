/*
 * Keeps a static map from task id to the running instance, so deletions and status changes that
 * arrive by id reach the live task. run() registers the task and calls begin(); stop() unregisters
 * it and calls cancel(). onSuccess and fail stop first, then write the row through
 * TaskStatusUpdater, whose status change comes back through onStatusUpdated.
 */
package app.ads;

import android.content.Context;
import android.util.LongSparseArray;

import com.alvatix.taskManager.datasets.TaskInfo;
import com.alvatix.taskManager.task.TaskError;

/**
 * The base of the tasks TaskScheduler runs. run() begins the work, which ends later in onSuccess
 * or fail; stop() halts it and keeps what was fetched, delete() also removes the files. While it
 * runs, the task follows status changes made through TaskStatusUpdater, such as a pause.
 */
public abstract class TaskDeleter implements Runnable {
  /**
   * Guarded by its own monitor; callers read the entry under the lock and call the task only after
   * leaving it.
   */
  private static final LongSparseArray<TaskDeleter> RUNNING = new LongSparseArray<>();

  protected final Context context;
  protected final TaskInfo taskInfo;

  protected TaskDeleter(Context context, TaskInfo taskInfo) {
    this.context = context;
    this.taskInfo = taskInfo;
  }

  /**
   * Begins the work without waiting for it.
   */
  protected abstract void begin() throws Exception;

  /**
   * Halts the work, keeping what was fetched.
   */
  protected abstract void cancel();

  /**
   * Removes the fetched files.
   */
  protected abstract void deleteFiles();

  public long getTaskId() {
    return taskInfo.id;
  }

  public TaskInfo.TaskStatus getStatus() {
    return taskInfo.status;
  }

  public TaskInfo getTaskInfo() {
    return taskInfo;
  }

  @Override
  public void run() {
    synchronized (RUNNING) {
      // Registered before begin() so that a status change made during begin already finds this
      // task.
      RUNNING.put(taskInfo.id, this);
    }
    try {
      begin();
    } catch (Exception e) {
      fail(TaskError.DOWNLOAD_FAILED, e.getMessage());
    }
  }

  public void stop() {
    synchronized (RUNNING) {
      // Removes the entry only if it is still this instance, so an older task of the same id can't
      // unregister a newer one; cancel runs either way.
      if (RUNNING.get(taskInfo.id) == this) {
        RUNNING.remove(taskInfo.id);
      }
    }
    cancel();
  }

  public void delete() {
    stop();
    deleteFiles();
  }

  /**
   * Stops the running task of this row, if any, and removes its files.
   */
  public static void delete(TaskInfo task) {
    TaskDeleter running;
    synchronized (RUNNING) {
      running = RUNNING.get(task.id);
    }
    if (running != null) {
      running.delete();
    }
  }

  /**
   * A running task told that its row left RUNNING takes the new status and stops.
   */
  static void onStatusUpdated(long taskId, TaskInfo.TaskStatus status) {
    TaskDeleter running;
    synchronized (RUNNING) {
      running = RUNNING.get(taskId);
    }
    if (running != null && status != TaskInfo.TaskStatus.RUNNING) {
      running.taskInfo.status = status;
      running.stop();
    }
  }

  /**
   * Shows what the task is doing in place of its sizes; persist also stores it and tells the
   * listeners.
   */
  public void updateProgress(String statusText, boolean persist) {
    taskInfo.statusText = statusText;
    if (persist) {
      TaskStatusUpdater.updateProgress(taskInfo);
    }
  }

  public void onSuccess() {
    // Unregistering first means the FINISH change below finds no running entry, so stop is not
    // reached a second time.
    stop();
    taskInfo.progress = 100;
    taskInfo.speed = 0;
    taskInfo.statusText = null;
    // updateTask still stores the old status; only the next call moves it to FINISH and runs the
    // status listeners.
    TaskStatusUpdater.updateTask(taskInfo);
    taskInfo.status = TaskInfo.TaskStatus.FINISH;
    TaskStatusUpdater.updateStatus(taskInfo.id, TaskInfo.TaskStatus.FINISH);
  }

  public void fail(TaskError error, String message) {
    stop();
    taskInfo.failTimes++;
    taskInfo.speed = 0;
    // When run() passes a null getMessage(), the stored text becomes DOWNLOAD_FAILED.
    taskInfo.statusText = message == null ? error.name() : message;
    TaskStatusUpdater.updateTask(taskInfo);
    taskInfo.status = TaskInfo.TaskStatus.ERROR;
    TaskStatusUpdater.updateStatus(taskInfo.id, TaskInfo.TaskStatus.ERROR);
  }
}
