/*
 * Fans task events out to two sets of listeners, always on the main thread. Each notify method
 * posts a Runnable to a main-looper Handler, which calls every TaskListener first and then every
 * TaskEventListener. The lists are copy-on-write, so adding or removing from any thread, even
 * inside a callback, leaves a delivery in progress untouched. The TaskInfo handed in is the object
 * the callbacks get later, so changes made to it before the post runs are what the listeners see.
 */
package com.alvatix.taskManager;

import android.os.Handler;
import android.os.Looper;

import com.alvatix.taskManager.datasets.TaskInfo;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands task events to the listeners on the main thread. Two listener kinds are served: the
 * scheduler's TaskListener and the screens' TaskEventListener; every event reaches both.
 */
public class TaskMessageCenter {

  public interface TaskListener {
    void onTaskAdded(long taskID);

    void onTaskProgress(TaskInfo taskInfo);

    void onTaskUpdated(TaskInfo taskInfo);

    void onTaskStatusChanged(TaskInfo taskInfo);

    void onTaskDeleted(long taskID);
  }

  public interface TaskEventListener {
    void onTaskCreated(TaskInfo taskInfo);

    void onTaskProgressUpdated(TaskInfo taskInfo);

    void onTaskUpdated(TaskInfo taskInfo);

    void onTaskDeleted(long batchId);

    void onTasksDeleted(long batchId);
  }

  /**
   * Bound to the main looper, so callbacks run there, in posting order, even when notify is called
   * from worker threads.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * addIfAbsent below means an equal listener is held once, and one removeListener call drops it.
   */
  private final CopyOnWriteArrayList<TaskListener> listeners = new CopyOnWriteArrayList<>();
  private final CopyOnWriteArrayList<TaskEventListener> eventListeners = new CopyOnWriteArrayList<>();

  public void addListener(TaskListener listener) {
    listeners.addIfAbsent(listener);
  }

  public void removeListener(TaskListener listener) {
    listeners.remove(listener);
  }

  public void addListener(TaskEventListener listener) {
    eventListeners.addIfAbsent(listener);
  }

  public void removeListener(TaskEventListener listener) {
    eventListeners.remove(listener);
  }

  /**
   * TaskListener gets only the id, TaskEventListener the whole TaskInfo.
   */
  public void notifyTaskAdded(final TaskInfo taskInfo) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        for (TaskListener listener : listeners) {
          listener.onTaskAdded(taskInfo.id);
        }
        for (TaskEventListener listener : eventListeners) {
          listener.onTaskCreated(taskInfo);
        }
      }
    });
  }

  public void notifyTaskProgress(final TaskInfo taskInfo) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        for (TaskListener listener : listeners) {
          listener.onTaskProgress(taskInfo);
        }
        for (TaskEventListener listener : eventListeners) {
          listener.onTaskProgressUpdated(taskInfo);
        }
      }
    });
  }

  public void notifyTaskUpdated(final TaskInfo taskInfo) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        for (TaskListener listener : listeners) {
          listener.onTaskUpdated(taskInfo);
        }
        for (TaskEventListener listener : eventListeners) {
          listener.onTaskUpdated(taskInfo);
        }
      }
    });
  }

  /**
   * A status change is an update for the screens' listeners.
   */
  public void notifyTaskStatusChanged(final TaskInfo taskInfo) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        for (TaskListener listener : listeners) {
          listener.onTaskStatusChanged(taskInfo);
        }
        for (TaskEventListener listener : eventListeners) {
          listener.onTaskUpdated(taskInfo);
        }
      }
    });
  }

  /**
   * The array is read when the post runs, not now, so the caller must not change it after this
   * call.
   */
  public void notifyTasksDeleted(final long[] taskIds) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        // For each id in array order, every TaskListener and then every TaskEventListener hears
        // that one deletion.
        for (long taskId : taskIds) {
          for (TaskListener listener : listeners) {
            listener.onTaskDeleted(taskId);
          }
          for (TaskEventListener listener : eventListeners) {
            listener.onTaskDeleted(taskId);
          }
        }
        // Comes once, after all single deletions, with the first id or -1 for an empty array; e.g.
        // {7, 9} gives onTaskDeleted(7) and onTaskDeleted(9) to each listener, then
        // onTasksDeleted(7).
        for (TaskEventListener listener : eventListeners) {
          listener.onTasksDeleted(taskIds.length > 0 ? taskIds[0] : -1);
        }
      }
    });
  }
}
