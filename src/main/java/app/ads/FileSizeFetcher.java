/*
 * Sends HEAD requests to learn file sizes: fetchSize does one blocking request, and FetchTask runs
 * it for each url on whatever thread runs the task, posting results to the main looper.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Pair;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the sizes of remote files from their Content-Length.
 */
public class FileSizeFetcher {

  /** -1 when the server does not tell. */
  public static long fetchSize(String url) {
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setRequestMethod("HEAD");
      connection.setConnectTimeout(15000);
      connection.setReadTimeout(15000);
      // Any status of 400 or above counts as unknown; getContentLengthLong itself gives -1 when
      // the header is absent.
      return connection.getResponseCode() < 400 ? connection.getContentLengthLong() : -1;
    } catch (IOException | RuntimeException e) {
      return -1;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  /**
   * Fetches each url's size in turn and posts every known size (url, size) to the listener on the
   * main thread, until cancelled.
   */
  public static class FetchTask implements Runnable {
    private final List<String> urls;
    private final BackgroundTask.ResultListener<Pair<String, Long>> listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so that a cancel from the main thread is seen by the worker loop and by runnables
     * already posted.
     */
    private volatile boolean cancelled;

    public FetchTask(List<String> urls, BackgroundTask.ResultListener<Pair<String, Long>> listener) {
      this.urls = new ArrayList<>(urls);
      this.listener = listener;
    }

    public void cancel() {
      cancelled = true;
    }

    @Override
    public void run() {
      for (final String url : urls) {
        if (cancelled) {
          return;
        }
        final long size = fetchSize(url);
        // Both -1 and 0 are dropped, so the listener only hears of positive sizes.
        if (size > 0) {
          mainHandler.post(new Runnable() {
            @Override
            public void run() {
              // Checked again here because cancel may come after the post but before this runnable
              // runs.
              if (!cancelled) {
                listener.onResult(new Pair<>(url, size));
              }
            }
          });
        }
      }
    }
  }
}
