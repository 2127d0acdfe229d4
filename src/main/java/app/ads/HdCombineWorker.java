/*
 * Merges a separate video file and audio file into one output with CombinTask, feeding progress
 * and the outcome to a TaskDeleter and analytics events to TaskReporter. execute reports a start
 * event, then wraps the blocking combinTask.run() in an Observable callable. The listener posts
 * every progress and finish update through mainHandler, so the task's methods run on the main
 * thread. A result of 0 counts as success; any other value fails the task with HD_FAILED_TO_MUX. A
 * finish event follows in both cases.
 */
package app.ads;

import com.mobiu.browser.R;
import com.alvatix.taskManager.CombinTask;
import com.alvatix.taskManager.task.TaskError;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

public class HdCombineWorker extends BaseTaskAction {
  private TaskDeleter task;
  private String inputVideoPath;
  private String inputAudioPath;
  private String outputPath;

  public HdCombineWorker(TaskDeleter task, String inputVideoPath, String inputAudioPath, String outputPath) {
    this.task = task;
    this.inputVideoPath = inputVideoPath;
    this.inputAudioPath = inputAudioPath;
    this.outputPath = outputPath;
  }

  @Override
  public void execute(Callback callback) {
    TaskReporter.reportTaskEvent(task.getTaskInfo(), "process_combine_hd", 0, "native_start", "");
    // Taken before the work is scheduled, so elapsed covers everything from the execute call to
    // onFinish.
    final long startTime = System.currentTimeMillis();
    Observable.fromCallable(new Callable<Object>() {
          @Override
          public Object call() throws Exception {
            CombinTask combinTask = new CombinTask(inputVideoPath, inputAudioPath, outputPath);
            combinTask.setListener(new CombinTask.Listener() {
              @Override
              public void onProgress(final int loaded, final int total) {
                // Multiplies before dividing so integer division still yields a whole percent,
                // e.g. loaded 30 of total 120 gives 3000 / 120 = 25.
                final int percentage = loaded * 100 / total;
                // The tip string is built on the callback thread, and only the task update is
                // posted to the main thread.
                final String tip = appContext.getResources().getString(R.string.ev, percentage);
                mainHandler.post(new Runnable() {
                  @Override
                  public void run() {
                    task.updateProgress(tip, true);
                  }
                });
              }

              @Override
              public void onFinish(final int result) {
                final long elapsed = System.currentTimeMillis() - startTime;
                mainHandler.post(new Runnable() {
                  @Override
                  public void run() {
                    if (result == 0) {
                      task.onSuccess();
                      TaskReporter.reportTaskEvent(task.getTaskInfo(), "process_combine_hd", elapsed, "native_succ", "");
                    } else {
                      task.fail(TaskError.HD_FAILED_TO_MUX, "native process fail");
                      // The nonzero native result code is sent as the event's error text.
                      TaskReporter.reportTaskEvent(task.getTaskInfo(), "process_combine_hd", elapsed, "native_fail", result + "");
                    }
                    TaskReporter.reportTaskEvent(task.getTaskInfo(), "process_combine_hd", elapsed, "native_finish", "");
                  }
                });
              }
            });
            combinTask.run();
            return null;
          }
        })
        .observeOn(Schedulers.io())
        .subscribe(new CombineResultSubscriber());
  }

  @Override
  public void cancel() {
  }
}
