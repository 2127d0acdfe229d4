/*
 * Stand-in for the product's report server, which can't be had: the server behind ReportApi, to
 * which VideoExtractReporter sends the formats of an extraction (POST
 * /report/video/extract/result?status=..., a JSON list of DistributedFormat). A small working
 * replacement on the JDK's HTTP server: it keeps every report it is sent, by video id, and answers
 * 200. Started on 127.0.0.1 at a free port; the app reaches it through Config's API URL.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportServer {
  private final HttpServer server;
  /** The formats reported for each video id, in the order they came. */
  private final Map<String, List<JSONObject>> formats = new LinkedHashMap<>();
  private final List<String> statuses = new ArrayList<>();

  public ReportServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/report/video/extract/result", this::handleResult);
    server.start();
  }

  /** The base URL to give Config.setApiUrl. */
  public String getUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  public synchronized List<JSONObject> getFormats(String videoId) {
    List<JSONObject> list = formats.get(videoId);
    return list == null ? new ArrayList<JSONObject>() : new ArrayList<>(list);
  }

  /** The status of each report, in order. */
  public synchronized List<String> getStatuses() {
    return new ArrayList<>(statuses);
  }

  public void stop() {
    server.stop(0);
  }

  private void handleResult(HttpExchange exchange) throws IOException {
    try (HttpExchange ex = exchange) {
      if (!"POST".equals(ex.getRequestMethod())) {
        ex.sendResponseHeaders(405, -1);
        return;
      }
      String query = ex.getRequestURI().getQuery();
      String status = query != null && query.startsWith("status=") ? query.substring(7) : null;
      try {
        JSONArray list = new JSONArray(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        synchronized (this) {
          statuses.add(status);
          for (int i = 0; i < list.length(); i++) {
            JSONObject format = list.getJSONObject(i);
            String videoId = format.optString("videoId");
            List<JSONObject> stored = formats.get(videoId);
            if (stored == null) {
              stored = new ArrayList<>();
              formats.put(videoId, stored);
            }
            stored.add(format);
          }
        }
      } catch (JSONException e) {
        ex.sendResponseHeaders(400, -1);
        return;
      }
      ex.sendResponseHeaders(200, -1);
    }
  }
}
