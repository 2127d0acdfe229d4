/*
 * Extends the direct download with a split path. begin() starts either the plain download or two
 * part fetches. onStreamsFetched then combines the parts through the TaskStarter on a separate
 * thread. onSuccess sets the sizes from the combined file and deletes the parts before the normal
 * success path. Every step decides split or plain by the same test: a non-empty audioUrl.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import com.alvatix.taskManager.datasets.TaskInfo;

import java.io.File;

/**
 * A video or audio task. A video-only format comes with an audio stream: both are fetched beside
 * the target as ".video" and ".audio" and then combined into the target file.
 */
public class VideoTask extends DirectDownloadTask {
  /**
   * One combiner per task, so cancel() stops the combine this task started.
   */
  private final TaskStarter combiner = new TaskStarter();

  public VideoTask(Context context, TaskInfo taskInfo) {
    super(context, taskInfo);
  }

  private boolean needsCombine() {
    return !TextUtils.isEmpty(taskInfo.audioUrl);
  }

  @Override
  protected void begin() throws Exception {
    if (!needsCombine()) {
      super.begin();
      return;
    }
    // Registered only on the split path, before both fetches start.
    manager.registerListener(this);
    // Parts sit beside the target: for /d/clip.mp4 they are /d/clip.mp4.video and
    // /d/clip.mp4.audio.
    fetch("video", taskInfo.downloadUrl, taskInfo.getFilePath() + ".video");
    fetch("audio", taskInfo.audioUrl, taskInfo.getFilePath() + ".audio");
  }

  @Override
  protected void onStreamsFetched() {
    if (!needsCombine()) {
      super.onStreamsFetched();
      return;
    }
    // The combine runs on its own thread; the worker reports back on the main thread.
    new Thread(new Runnable() {
      @Override
      public void run() {
        combiner.start(VideoTask.this, taskInfo.getFilePath() + ".video",
            taskInfo.getFilePath() + ".audio", taskInfo.getFilePath());
      }
    }, "hd-combine").start();
  }

  @Override
  public void onSuccess() {
    if (needsCombine()) {
      // Sizes come from the combined file, so downloaded equals total and progress reads complete.
      taskInfo.totalSize = new File(taskInfo.getFilePath()).length();
      taskInfo.downloadedSize = taskInfo.totalSize;
      removeStreams();
      deleteParts();
    }
    super.onSuccess();
  }

  @Override
  protected void cancel() {
    // The combine is stopped before the base cancel runs.
    combiner.cancel();
    super.cancel();
  }

  @Override
  protected void deleteFiles() {
    super.deleteFiles();
    // The parts are deleted too; File.delete just returns false for a part that does not exist.
    deleteParts();
  }

  private void deleteParts() {
    new File(taskInfo.getFilePath() + ".video").delete();
    new File(taskInfo.getFilePath() + ".audio").delete();
  }
}
