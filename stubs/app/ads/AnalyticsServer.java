/*
 * Stand-in for the product's analytics server, which can't be had: the server that Analytics
 * posts its batches to (POST /events, a JSON array of {event, time, properties, common}). A small
 * working replacement on the JDK's HTTP server: it keeps every event it is sent, refuses a batch
 * that isn't such an array (400, so the app keeps the batch), and answers the count it took and
 * the count it holds. Started on 127.0.0.1 at a free port; the app reaches it through the
 * "pref.switches" setting key.analytics_server_url.
 */
package app.ads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AnalyticsServer {
  private final HttpServer server;
  private final List<JSONObject> events = new ArrayList<>();
  private int batches;

  public AnalyticsServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/events", this::handleEvents);
    server.start();
  }

  /** The value for key.analytics_server_url. */
  public String getUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  /** The events of that name taken so far, in the order they came. */
  public synchronized List<JSONObject> getEvents(String name) {
    List<JSONObject> found = new ArrayList<>();
    for (JSONObject event : events) {
      if (name.equals(event.optString("event"))) {
        found.add(event);
      }
    }
    return found;
  }

  /** The batches taken so far. */
  public synchronized int getBatches() {
    return batches;
  }

  public void stop() {
    server.stop(0);
  }

  private void handleEvents(HttpExchange exchange) throws IOException {
    try (HttpExchange ex = exchange) {
      List<JSONObject> batch = new ArrayList<>();
      try {
        JSONArray array = new JSONArray(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        for (int i = 0; i < array.length(); i++) {
          JSONObject event = array.getJSONObject(i);
          event.getString("event");
          event.getLong("time");
          event.getJSONObject("common");
          batch.add(event);
        }
      } catch (JSONException e) {
        answer(ex, 400, "{}");
        return;
      }
      int total;
      synchronized (this) {
        events.addAll(batch);
        batches++;
        total = events.size();
      }
      answer(ex, 200, "{\"received\":" + batch.size() + ",\"total\":" + total + "}");
    }
  }

  private static void answer(HttpExchange ex, int status, String json) throws IOException {
    byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "application/json");
    ex.sendResponseHeaders(status, bytes.length);
    ex.getResponseBody().write(bytes);
  }
}
