/*
 * Runs one HD combine worker for a task with no callback and keeps it, so cancel() can reach it;
 * each start replaces the kept worker.
 */
package app.ads;

public class TaskStarter {
  private TaskWorker current;

  public void start(TaskDeleter task, String videoPath, String audioPath, String outputPath) {
    current = new HdCombineWorker(task, videoPath, audioPath, outputPath);
    current.execute(null);
  }

  public void cancel() {
    if (current != null) {
      current.cancel();
    }
  }
}
