/*
 * Runs a download task by handing each named stream to the shared DownloadTaskManager and folding
 * the manager's per-stream records into the task's progress and status. begin registers this
 * object as listener and fetches the single "file" stream. fetch registers a stream key in the map
 * before any record for it is accepted. onTaskChanged updates the map, sums bytes and speed, then
 * acts on the record's status. Success is reported only once every registered stream has
 * succeeded, and cancel and delete reach the stored downloads by key lookup rather than through
 * the map.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import com.alvatix.taskManager.datasets.TaskInfo;
import com.alvatix.taskManager.task.TaskError;
import com.brarofen.download.rpc.DownloadConstants;
import com.brarofen.download.rpc.InnerDownloadRequest;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fetches a task's file through the DownloadTaskManager: one stored download per stream, keyed by
 * the task's key and the stream name, so a later run resumes the same download. Progress and speed
 * are the sums over the streams.
 */
public class DirectDownloadTask extends TaskDeleter implements TaskListener {
  protected final DownloadTaskManager manager = DownloadManager2.getInstance().getTaskManager();
  /**
   * The last record seen of each stream, by key; null until the first one arrives.
   */
  private final Map<String, TaskRecord> streams = new LinkedHashMap<>();

  public DirectDownloadTask(Context context, TaskInfo taskInfo) {
    super(context, taskInfo);
  }

  @Override
  protected void begin() throws Exception {
    // The listener is in place before fetch starts, so no record update from the new download is
    // missed.
    manager.registerListener(this);
    fetch("file", taskInfo.downloadUrl, taskInfo.getFilePath());
  }

  protected String streamKey(String stream) {
    // Without a task key the id is used: id 7 and stream "file" give "task-7#file".
    return (TextUtils.isEmpty(taskInfo.key) ? "task-" + taskInfo.id : taskInfo.key) + "#" + stream;
  }

  /**
   * Starts the stream's download, or resumes the one stored under its key. A stored download that
   * is complete counts at once.
   */
  protected void fetch(String stream, String url, String path) {
    String key = streamKey(stream);
    TaskRecord record = manager.getInfoByKey(key);
    synchronized (streams) {
      // Registered before the branches below because onTaskChanged ignores keys missing from the
      // map; a stored complete record passed to it at once would otherwise be dropped.
      streams.put(key, null);
    }
    // A success record whose file has been deleted falls through to a new request under the same
    // key.
    if (record != null && record.getStatus() == DownloadConstants.STATUS_SUCCESS
        && new File(record.getLocalPath()).exists()) {
      onTaskChanged(record);
    } else if (record != null && record.getStatus() < DownloadConstants.STATUS_SUCCESS) {
      manager.startTask(record.id, null);
    } else {
      InnerDownloadRequest request = new InnerDownloadRequest(key, url, path);
      request.name = taskInfo.title;
      request.contentType = taskInfo.contentType == null ? null : taskInfo.contentType.name();
      manager.startDownload(request);
    }
  }

  @Override
  public void onTaskChanged(TaskRecord record) {
    long downloaded = 0;
    long total = 0;
    long speed = 0;
    boolean allDone = true;
    synchronized (streams) {
      // Records for keys this task never registered, and any record arriving while this task is
      // not RUNNING, change nothing.
      if (!streams.containsKey(record.key) || getStatus() != TaskInfo.TaskStatus.RUNNING) {
        return;
      }
      streams.put(record.key, record);
      for (TaskRecord each : streams.values()) {
        // A stream still at null, with no record yet, keeps allDone false.
        allDone &= each != null && each.getStatus() == DownloadConstants.STATUS_SUCCESS;
        if (each != null) {
          downloaded += each.getDownloadedBytes();
          total += each.totalBytes;
          speed += each.speed;
        }
      }
    }
    switch (record.getStatus()) {
      case DownloadConstants.STATUS_SUCCESS:
        // With two streams, the first success only updates the map; the second one triggers
        // onStreamsFetched.
        if (allDone) {
          taskInfo.downloadedSize = downloaded;
          taskInfo.totalSize = total;
          onStreamsFetched();
        }
        break;
      case DownloadConstants.STATUS_FAILED:
        fail(TaskError.DOWNLOAD_FAILED, record.runningDescription);
        break;
      case DownloadConstants.STATUS_PAUSED_BY_APP:
        // A stream paused by an earlier run of this task, which ended after this one began.
        manager.startTask(record.id, null);
        break;
      case DownloadConstants.STATUS_WAITING_FOR_NETWORK:
        // Back to the queue: the scheduler starts it again once the network allows.
        stop();
        TaskStatusUpdater.compareAndUpdateStatus(taskInfo.id, TaskInfo.TaskStatus.RUNNING,
            TaskInfo.TaskStatus.PENDING);
        break;
      case DownloadConstants.STATUS_RUNNING:
        taskInfo.downloadedSize = downloaded;
        // The total is kept at its largest value so far, so a smaller sum never shrinks it; with
        // 30 of 120 bytes, progress is 30*100/120 = 25.
        taskInfo.totalSize = Math.max(total, taskInfo.totalSize);
        taskInfo.progress = taskInfo.totalSize > 0 ? (int) (downloaded * 100 / taskInfo.totalSize) : 0;
        taskInfo.speed = speed;
        TaskStatusUpdater.updateProgress(taskInfo);
        break;
      default:
        break;
    }
  }

  /**
   * Every stream is complete.
   */
  protected void onStreamsFetched() {
    onSuccess();
  }

  @Override
  protected void cancel() {
    TaskDispatcher.getInstance().removeListener(this);
    for (TaskRecord record : storedStreams().values()) {
      manager.pauseTask(record.id);
    }
  }

  @Override
  protected void deleteFiles() {
    removeStreams();
    if (!TextUtils.isEmpty(taskInfo.getFilePath())) {
      new File(taskInfo.getFilePath()).delete();
    }
  }

  /**
   * Removes the stored downloads of the streams with their unfinished files.
   */
  protected void removeStreams() {
    for (TaskRecord record : storedStreams().values()) {
      manager.removeTask(record.id);
    }
  }

  /**
   * The stored downloads of this task's streams, also when this object never ran.
   */
  private Map<String, TaskRecord> storedStreams() {
    Map<String, TaskRecord> stored = new LinkedHashMap<>();
    // The fixed stream names let a fresh object that never ran fetch still find every download
    // this task stored.
    for (String stream : new String[]{"file", "video", "audio"}) {
      TaskRecord record = manager.getInfoByKey(streamKey(stream));
      if (record != null) {
        stored.put(record.key, record);
      }
    }
    return stored;
  }
}
