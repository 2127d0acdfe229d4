/*
 * Stand-in for the product's log server, which can't be had: the server that the slog check tasks
 * ask (GET /slog/check?type&url&level&udid, answered with a BackOffConfig as JSON {upload,
 * hostBackOff, urlBackOff} in ms) and that NetworkUploadTask sends log files to (POST /slog/upload,
 * a multipart form of tag, url, common = the device facts as JSON, file). A small working
 * replacement on the JDK's HTTP server: it keeps every log it is sent and answers each check from
 * what it holds: a device gets at most a quota of logs of each type (refused after that, with the
 * host back-off), one log per url (a url it has asked for or holds is refused, with the url
 * back-off), and logcat
 * only from a level on. Started on 127.0.0.1 at a free port; the app reaches it through the
 * "pref.switches" setting key.slog_server_url.
 */
package com.miterix.slog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LogServer {

  /** One log file the server holds. */
  public static final class Log {
    public final String udid;
    public final String type;
    public final String tag;
    public final String url;
    public final String fileName;
    public final String text;

    Log(String udid, String type, String tag, String url, String fileName, String text) {
      this.udid = udid;
      this.type = type;
      this.tag = tag;
      this.url = url;
      this.fileName = fileName;
      this.text = text;
    }
  }

  private final HttpServer server;
  private final List<Log> logs = new ArrayList<>();
  private final List<String> checks = new ArrayList<>();
  /** The urls whose log the server has asked for. */
  private final Set<String> granted = new HashSet<>();
  private int quota = 10;
  private int minLogcatLevel = 5;
  private long hostBackOff = 3600000L;
  private long urlBackOff = 86400000L;

  public LogServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/slog/check", this::handleCheck);
    server.createContext("/slog/upload", this::handleUpload);
    server.start();
  }

  /** The value for key.slog_server_url. */
  public String getUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  /** Logs of each type a device may send; hostBackOff, urlBackOff in ms. */
  public synchronized LogServer setPolicy(int quota, int minLogcatLevel, long hostBackOff, long urlBackOff) {
    this.quota = quota;
    this.minLogcatLevel = minLogcatLevel;
    this.hostBackOff = hostBackOff;
    this.urlBackOff = urlBackOff;
    return this;
  }

  public synchronized List<Log> getLogs() {
    return new ArrayList<>(logs);
  }

  /** "type url" of each check asked, in order ("type null" without a url). */
  public synchronized List<String> getChecks() {
    return new ArrayList<>(checks);
  }

  public void stop() {
    server.stop(0);
  }

  private static String typeOf(String tag) {
    return "logcat".equals(tag) || "youtubeDataAdapter".equals(tag) ? tag : "extract";
  }

  private synchronized JSONObject check(String type, String url, int level, String udid) throws JSONException {
    checks.add(type + " " + url);
    int held = 0;
    boolean urlHeld = url != null && granted.contains(url);
    for (Log log : logs) {
      if (log.udid.equals(udid) && log.type.equals(type)) {
        held++;
      }
      urlHeld |= url != null && url.equals(log.url);
    }
    boolean full = held >= quota;
    boolean upload = !full && !urlHeld && (!"logcat".equals(type) || level >= minLogcatLevel);
    if (upload && url != null) {
      granted.add(url);
    }
    return new JSONObject().put("upload", upload)
        .put("hostBackOff", full ? hostBackOff : 0)
        .put("urlBackOff", urlHeld ? urlBackOff : 0);
  }

  private void handleCheck(HttpExchange exchange) throws IOException {
    try (HttpExchange ex = exchange) {
      Map<String, String> query = new HashMap<>();
      String raw = ex.getRequestURI().getRawQuery();
      for (String pair : raw == null ? new String[0] : raw.split("&")) {
        int eq = pair.indexOf('=');
        if (eq > 0) {
          query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
      }
      String type = query.get("type");
      String udid = query.get("udid");
      if (type == null || udid == null) {
        answer(ex, 400, "{}");
        return;
      }
      int level;
      try {
        level = Integer.parseInt(query.get("level"));
      } catch (NumberFormatException e) {
        level = 0;
      }
      answer(ex, 200, check(type, query.get("url"), level, udid).toString());
    } catch (JSONException e) {
      throw new IOException(e);
    }
  }

  private void handleUpload(HttpExchange exchange) throws IOException {
    try (HttpExchange ex = exchange) {
      String contentType = ex.getRequestHeaders().getFirst("Content-Type");
      int at = contentType == null ? -1 : contentType.indexOf("boundary=");
      if (!"POST".equals(ex.getRequestMethod()) || at < 0) {
        answer(ex, 400, "{}");
        return;
      }
      Map<String, String> fields = new HashMap<>();
      String[] file = parseMultipart(ex.getRequestBody().readAllBytes(), contentType.substring(at + 9), fields);
      String udid;
      try {
        udid = new JSONObject(String.valueOf(fields.get("common"))).getString("deviceId");
      } catch (JSONException e) {
        udid = null;
      }
      String tag = fields.get("tag");
      if (file == null || tag == null || udid == null) {
        answer(ex, 400, "{}");
        return;
      }
      synchronized (this) {
        logs.add(new Log(udid, typeOf(tag), tag, fields.get("url"), file[0], file[1]));
      }
      answer(ex, 200, "{}");
    }
  }

  /** Puts the plain fields in fields; returns the file part as {name, text}, or null. */
  private static String[] parseMultipart(byte[] body, String boundary, Map<String, String> fields) {
    String text = new String(body, StandardCharsets.ISO_8859_1);
    String[] file = null;
    for (String part : text.split("--" + boundary)) {
      int headerEnd = part.indexOf("\r\n\r\n");
      if (headerEnd < 0) {
        continue;
      }
      String headers = part.substring(0, headerEnd);
      String value = part.substring(headerEnd + 4);
      if (value.endsWith("\r\n")) {
        value = value.substring(0, value.length() - 2);
      }
      value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
      String name = attribute(headers, "name");
      String fileName = attribute(headers, "filename");
      if (fileName != null) {
        file = new String[] {fileName, value};
      } else if (name != null) {
        fields.put(name, value);
      }
    }
    return file;
  }

  private static String attribute(String headers, String key) {
    int at = headers.indexOf("; " + key + "=\"");
    if (at < 0) {
      return null;
    }
    int start = at + key.length() + 4;
    return headers.substring(start, headers.indexOf('"', start));
  }

  private static void answer(HttpExchange ex, int status, String json) throws IOException {
    byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "application/json");
    ex.sendResponseHeaders(status, bytes.length);
    ex.getResponseBody().write(bytes);
  }
}
