/*
 * Runs doInBackground on a shared cached thread pool and posts the result to the main looper,
 * where onPostExecute runs unless cancel came first.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Work that runs in the background and hands its result to onPostExecute on the main thread,
 * unless it was cancelled before.
 */
public abstract class ExtractHandle<Params, Progress, Result> {
    /**
     * The pool and the handler are static, so every handle shares threads, and the pool grows with
     * the number of concurrent extractions.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;
    private volatile boolean done;

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final ExtractHandle<Params, Progress, Result> execute(final Params... params) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // doInBackground always runs to its end, because cancel only suppresses delivery
                // and doesn't stop the work.
                final Result result = doInBackground(params);
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // done is set on the main thread even for a cancelled handle, so isDone
                        // turns true once the result has arrived, whether or not it was delivered.
                        done = true;
                        if (!cancelled) {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
        return this;
    }

    /**
     * Cancelling any time before the posted runnable runs on the main thread prevents
     * onPostExecute.
     */
    public void cancel() {
        cancelled = true;
    }

    public boolean isDone() {
        return done;
    }
}
