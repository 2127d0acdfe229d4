package app.ads;

import android.os.Handler;
import android.os.Looper;

import com.brarofen.base.concurrent.CachedThreadPoolExecutorWithCapacity;

/**
 * Runs work on named threads, at most maxThreadNum at once (0 or less: no limit), queueing the
 * rest in order; post runs work on the looper it was given, or the main one.
 */
public class TaskExecutor {
    private final CachedThreadPoolExecutorWithCapacity pool;
    private final Handler handler;

    public TaskExecutor(String name, int maxThreadNum) {
        this(name, maxThreadNum, Looper.getMainLooper());
    }

    public TaskExecutor(String name, int maxThreadNum, Looper looper) {
        pool = new CachedThreadPoolExecutorWithCapacity(1, 30_000L, name);
        setMaxThreadNum(maxThreadNum);
        handler = new Handler(looper);
    }

    public synchronized void setMaxThreadNum(int maxThreadNum) {
        pool.setMaxThreadNum(maxThreadNum > 0 ? maxThreadNum : Integer.MAX_VALUE);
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
