/*
 * Holds shared RxJava schedulers and a main-thread Handler, all created when the class is first
 * loaded and kept for the life of the process.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The app's shared schedulers and main-thread handler.
 */
public final class LogSchedulers {

  /** Blocking I/O: files and network. */
  public static final Scheduler IO = Schedulers.io();

  /** Background work that must not hold up the caller, such as reports and logging. */
  public static final Scheduler BACKGROUND = Schedulers.from(Executors.newFixedThreadPool(2));

  /** One thread, so database reads and writes run in order. */
  public static final Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor());

  /**
   * Runnables posted here run on the main thread's looper.
   */
  public static final Handler mainHandler = new Handler(Looper.getMainLooper());

  private LogSchedulers() {
  }
}
