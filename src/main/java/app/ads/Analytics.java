/*
 * Buffers events in a shared queue and posts them on a background worker, at most twenty per
 * request, with a common-properties block attached to each event. report adds to the queue and
 * schedules a send. send takes a batch under the queue lock, builds and posts the JSON outside the
 * lock, then either puts the batch back on failure or schedules the rest on success. The common
 * block is built once and kept until onLocationChanged clears it.
 */
package app.ads;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alvatix.premium.configs.Config;
import com.alvatix.premium.log.ReportPropertyBuilder;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.utils.SystemUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import app.ReportBuilder;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Scheduler;
import rx.functions.Action0;

/**
 * The app's event manager: queues analytics events and posts them, a batch at a time, to the
 * analytics server as a JSON array of {event, time, properties, common}. A batch goes out a few
 * seconds after its first event, at once when it is full, and on flush(); a batch the server
 * doesn't take stays queued for the next one.
 */
public class Analytics implements EventReporter {

  private static final String TAG = "Analytics";
  /** The setting, in the "pref.switches" preferences, that points the app at an analytics server. */
  public static final String KEY_SERVER_URL = "key.analytics_server_url";
  private static final String DEFAULT_SERVER_URL = "https://analytics.portal.example";
  private static final int BATCH_SIZE = 20;
  /**
   * Cap on the queue: past it the oldest event is dropped, so 501 queued events fall back to 500.
   */
  private static final int MAX_QUEUED = 500;
  private static final long SEND_DELAY_SECONDS = 5;
  private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
  private static final Analytics INSTANCE = new Analytics();

  /** Handed in by the app component; events tell whether a user is signed in. */
  @Inject
  AccountManager accountManager;

  private final OkHttpClient client = new OkHttpClient.Builder()
      .connectTimeout(15, TimeUnit.SECONDS)
      .readTimeout(30, TimeUnit.SECONDS)
      .build();
  private final Scheduler.Worker worker = LogSchedulers.BACKGROUND.createWorker();
  private final LinkedList<JSONObject> queue = new LinkedList<>();
  /**
   * Guarded by queue. True while a send is pending, so further events don't stack more delayed
   * sends.
   */
  private boolean sendScheduled;
  /**
   * Guarded by queue; null means the next send rebuilds it.
   */
  private JSONObject commonProperties;

  public static Analytics getInstance() {
    return INSTANCE;
  }

  @Override
  public void report(ReportBuilder builder) {
    JSONObject event = new JSONObject();
    try {
      event.put("event", builder.getEventName());
      event.put("time", System.currentTimeMillis());
      event.put("properties", builder.toJson());
    } catch (JSONException e) {
      Log.w(TAG, "bad event " + builder.getEventName(), e);
      return;
    }
    synchronized (queue) {
      queue.add(event);
      if (queue.size() > MAX_QUEUED) {
        queue.removeFirst();
      }
      // A full batch is sent at once even when a delayed send is already pending. Otherwise the
      // first event starts the five-second wait.
      if (queue.size() >= BATCH_SIZE) {
        scheduleSend(0);
      } else if (!sendScheduled) {
        scheduleSend(SEND_DELAY_SECONDS);
      }
    }
  }

  /** A view of the page at path, with the given properties if any. */
  public void trackScreen(String path, ReportBuilder properties) {
    // Without properties a fresh builder is used; a given builder gets the event name and page set
    // on it.
    ReportBuilder builder = properties != null ? properties : new ReportPropertyBuilder();
    report(builder.setEventName("PageView").setProperty("page", path));
  }

  /** Sends the queued events now. */
  public void flush() {
    synchronized (queue) {
      scheduleSend(0);
    }
  }

  /** The content location changed: the next events carry the new one. */
  public void onLocationChanged() {
    synchronized (queue) {
      commonProperties = null;
    }
  }

  private void scheduleSend(long delaySeconds) {
    sendScheduled = true;
    worker.schedule(new Action0() {
      @Override
      public void call() {
        send();
      }
    }, delaySeconds, TimeUnit.SECONDS);
  }

  private void send() {
    List<JSONObject> batch;
    JSONObject common;
    synchronized (queue) {
      sendScheduled = false;
      if (queue.isEmpty()) {
        return;
      }
      // Takes up to twenty events from the front: with 45 queued, 20 go out and 25 stay.
      batch = new ArrayList<>(queue.subList(0, Math.min(BATCH_SIZE, queue.size())));
      queue.subList(0, batch.size()).clear();
      if (commonProperties == null) {
        commonProperties = buildCommonProperties();
      }
      common = commonProperties;
    }
    JSONArray body = new JSONArray();
    try {
      // Copies the cached block through its text, so adding logged_in, which can change between
      // batches, never alters the cache.
      JSONObject batchCommon = new JSONObject(common.toString());
      // False when no account manager was injected.
      batchCommon.put("logged_in", accountManager != null && accountManager.getAccountInfo() != null);
      for (JSONObject event : batch) {
        // Every event of the batch shares the same copy.
        event.put("common", batchCommon);
        body.put(event);
      }
    } catch (JSONException e) {
      Log.w(TAG, "bad batch", e);
    }
    boolean sent = false;
    Request request = new Request.Builder()
        .url(getServerUrl() + "/events")
        .post(RequestBody.create(JSON, body.toString()))
        .build();
    try (Response response = client.newCall(request).execute()) {
      sent = response.isSuccessful();
    } catch (IOException | IllegalArgumentException e) {
      Log.w(TAG, "send failed", e);
    }
    synchronized (queue) {
      if (!sent) {
        // Failed events go back to the front in their old order, so they leave first next time.
        queue.addAll(0, batch);
      } else if (!queue.isEmpty() && !sendScheduled) {
        // After a success the rest is sent: at once when a full batch remains, else after the
        // usual delay. With 25 left, that is at once.
        scheduleSend(queue.size() >= BATCH_SIZE ? 0 : SEND_DELAY_SECONDS);
      }
    }
  }

  private JSONObject buildCommonProperties() {
    Context context = GlobalConfig.getAppContext();
    JSONObject common = new JSONObject();
    try {
      common.put("udid", DeviceInfo.getUdid(context));
      common.put("app_version", SystemUtil.getVersionName(context));
      common.put("api_level", SystemUtil.getApiLevel());
      common.put("brand", Build.BRAND);
      common.put("model", Build.MODEL);
      common.put("location", Config.getLocationCode());
      common.put("language", Config.getLanguageCode());
    } catch (JSONException e) {
      Log.w(TAG, "bad common properties", e);
    }
    return common;
  }

  /**
   * Read on every send, so a changed setting applies to the next batch.
   */
  private static String getServerUrl() {
    return GlobalConfig.getAppContext().getSharedPreferences("pref.switches", 0)
        .getString(KEY_SERVER_URL, DEFAULT_SERVER_URL);
  }
}
