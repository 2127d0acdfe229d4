/*
 * Sends a GET through the given OkHttpClient and returns at once; the result is never passed back
 * to the caller.
 */
package app.ads;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Opens a server url in the background, such as the one a disliked card names, and drops the
 * answer.
 */
public final class UrlHelper {
  private UrlHelper() {
  }

  public static void open(OkHttpClient client, String url) {
    client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
      }

      @Override
      public void onResponse(Call call, Response response) {
        // Closing the response frees its connection; failures are dropped silently.
        response.close();
      }
    });
  }
}
