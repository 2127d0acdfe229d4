/*
 * A thread pool whose core and maximum sizes are the same, with an unbounded queue and core
 * threads that can time out. Threads are named from the given name and a counter, e.g. "dl-1",
 * "dl-2".
 */
package com.brarofen.base.concurrent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs at most a given number of tasks at once; the others wait in order. Idle threads end after
 * the keep-alive time, so an unused pool holds no thread.
 */
public class CachedThreadPoolExecutorWithCapacity extends ThreadPoolExecutor {

  public CachedThreadPoolExecutorWithCapacity(int capacity, long keepAliveMillis, final String name) {
    // With an unbounded queue the pool never grows past its core size, so setting core and maximum
    // to capacity is what limits concurrency; a capacity below 1, or a keep-alive of 0 or less
    // together with allowCoreThreadTimeOut, makes the constructor throw.
    super(capacity, capacity, keepAliveMillis, TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
          private final AtomicInteger count = new AtomicInteger();

          @Override
          public Thread newThread(Runnable runnable) {
            return new Thread(runnable, name + "-" + count.incrementAndGet());
          }
        });
    allowCoreThreadTimeOut(true);
  }

  /** Changes how many tasks may run at once; at least one. */
  public void setMaxThreadNum(int maxThreadNum) {
    // 0 or a negative count becomes 1.
    int size = Math.max(1, maxThreadNum);
    // Core may never exceed maximum, so growing raises the maximum first and shrinking lowers the
    // core first; e.g. 3 to 5 sets maximum then core, 5 to 2 sets core then maximum.
    if (size > getMaximumPoolSize()) {
      setMaximumPoolSize(size);
      setCorePoolSize(size);
    } else {
      setCorePoolSize(size);
      setMaximumPoolSize(size);
    }
  }
}
