package app.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work on named threads, at most maxThreadNum at once (0 or less: no limit), queueing the
 * rest in order; post runs work on the looper it was given, or the main one.
 */
public class TaskExecutor {
    private final ThreadPoolExecutor pool;
    private final Handler handler;

    public TaskExecutor(String name, int maxThreadNum) {
        this(name, maxThreadNum, Looper.getMainLooper());
    }

    public TaskExecutor(final String name, int maxThreadNum, Looper looper) {
        final AtomicInteger count = new AtomicInteger();
        pool = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable runnable) {
                        return new Thread(runnable, name + "-" + count.incrementAndGet());
                    }
                });
        pool.allowCoreThreadTimeOut(true);
        setMaxThreadNum(maxThreadNum);
        handler = new Handler(looper);
    }

    public synchronized void setMaxThreadNum(int maxThreadNum) {
        int size = maxThreadNum > 0 ? maxThreadNum : Integer.MAX_VALUE;
        if (size > pool.getMaximumPoolSize()) {
            pool.setMaximumPoolSize(size);
            pool.setCorePoolSize(size);
        } else {
            pool.setCorePoolSize(size);
            pool.setMaximumPoolSize(size);
        }
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public boolean isRunning() {
        return pool.getActiveCount() > 0;
    }
}
