/*
 * Each load call captures its id, runs the source on a pool thread and funnels either outcome
 * through deliver, which picks the callback thread. Callers use the id to match answers to the
 * latest call or ignore older ones.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a DataLoader on a background thread and hands its result or failure to the callback, on
 * the main thread when asked to, else on the loading thread. Each load gets the next transaction
 * id; the whole result is one page.
 */
public class AsyncLoader<T> {
    /**
     * Shared by all loaders; idle threads are reused and new ones are created as needed.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final DataLoader<T> source;
    private final DataLoader.LoadCallback<T> callback;
    private final boolean callbackOnMainThread;
    private int transactionId;

    public AsyncLoader(DataLoader<T> source, DataLoader.LoadCallback<T> callback) {
        this(source, callback, false);
    }

    public AsyncLoader(DataLoader<T> source, DataLoader.LoadCallback<T> callback, boolean callbackOnMainThread) {
        this.source = source;
        this.callback = callback;
        this.callbackOnMainThread = callbackOnMainThread;
    }

    public void load() {
        // Taken on the calling thread before the task starts, so ids follow call order: the third
        // load gets id 3.
        final int id = ++transactionId;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                DataLoader.LoadResult<T> result = null;
                ExecutionException error = null;
                // Any Exception is caught, runtime ones included, and delivered as onLoadError
                // instead of escaping the pool thread.
                try {
                    result = source.load();
                } catch (Exception e) {
                    error = new ExecutionException(e);
                }
                deliver(id, result, error);
            }
        });
    }

    private void deliver(final int id, final DataLoader.LoadResult<T> result, final ExecutionException error) {
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onLoadError(id, error);
                } else {
                    callback.onLoadSuccess(id, 1, result);
                }
            }
        };
        if (callbackOnMainThread) {
            // A new Handler on the main looper posts the delivery; otherwise the delivery runs
            // right away on the pool thread.
            new Handler(Looper.getMainLooper()).post(delivery);
        } else {
            delivery.run();
        }
    }
}
