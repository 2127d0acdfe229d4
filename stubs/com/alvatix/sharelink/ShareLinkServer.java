/*
 * Stand-in for the product's share-link server (app.ads.ShareLinkApi), which can't be had: a small
 * working HTTP server on the JDK's com.sun.net.httpserver. It gives each shared URL one short code
 * that lasts (kept, one "code<TAB>url" a line, in the file it is given), and serves
 *   GET  sharelink?originUrl=..&title=..   -> {"shortenUrl": "<base>s/<code>", "message": title}
 *   POST sharelink?udid=..  {"requests": [{"originUrl", "title", ...}, ...]}
 *                                          -> {"results": [one answer a request, in their order]}
 *   GET  s/<code>                          -> 302 to the code's URL (404 for a code it never gave)
 * A request without originUrl gets no link (shortenUrl null); a lone GET without it is refused (400).
 */
package com.alvatix.sharelink;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShareLinkServer {
  private final HttpServer server;
  private final File store;
  private final Map<String, String> urlByCode = new LinkedHashMap<>();
  private final Map<String, String> codeByUrl = new HashMap<>();

  /** Serves on host at port (0: a free one), keeping its codes in store. */
  public ShareLinkServer(String host, int port, File store) throws IOException {
    this.store = store;
    if (store.isFile()) {
      for (String line : Files.readAllLines(store.toPath(), StandardCharsets.UTF_8)) {
        int tab = line.indexOf('\t');
        if (tab > 0) {
          remember(line.substring(0, tab), line.substring(tab + 1));
        }
      }
    }
    server = HttpServer.create(new InetSocketAddress(host, port), 0);
    server.createContext("/sharelink", this::shareLink);
    server.createContext("/s/", this::resolve);
    server.start();
  }

  /** The address the app's API setting takes, ending in "/". */
  public String getBaseUrl() {
    InetSocketAddress address = server.getAddress();
    return "http://" + address.getHostString() + ":" + address.getPort() + "/";
  }

  public void stop() {
    server.stop(0);
  }

  private void shareLink(HttpExchange exchange) throws IOException {
    JsonObject answer;
    if ("POST".equals(exchange.getRequestMethod())) {
      JsonObject body = JsonParser.parseReader(
          new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
      JsonArray results = new JsonArray();
      if (body.has("requests") && body.get("requests").isJsonArray()) {
        for (JsonElement request : body.getAsJsonArray("requests")) {
          JsonObject item = request.getAsJsonObject();
          results.add(linkFor(text(item, "originUrl"), text(item, "title")));
        }
      }
      answer = new JsonObject();
      answer.add("results", results);
    } else {
      Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
      if (query.get("originUrl") == null) {
        send(exchange, 400, "{\"message\":\"originUrl is missing\"}");
        return;
      }
      answer = linkFor(query.get("originUrl"), query.get("title"));
    }
    send(exchange, 200, new Gson().toJson(answer));
  }

  private void resolve(HttpExchange exchange) throws IOException {
    String code = exchange.getRequestURI().getPath().substring("/s/".length());
    String url;
    synchronized (this) {
      url = urlByCode.get(code);
    }
    if (url == null) {
      send(exchange, 404, "{\"message\":\"unknown code\"}");
      return;
    }
    exchange.getResponseHeaders().set("Location", url);
    send(exchange, 302, "");
  }

  private JsonObject linkFor(String url, String title) throws IOException {
    JsonObject link = new JsonObject();
    link.addProperty("shortenUrl", url == null || url.isEmpty() ? null : getBaseUrl() + "s/" + codeFor(url));
    link.addProperty("message", title == null ? "" : title);
    return link;
  }

  private synchronized String codeFor(String url) throws IOException {
    String code = codeByUrl.get(url);
    if (code == null) {
      code = Integer.toString(urlByCode.size() + 1, 36);
      remember(code, url);
      Files.write(store.toPath(), (code + "\t" + url + "\n").getBytes(StandardCharsets.UTF_8),
          StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
    return code;
  }

  private void remember(String code, String url) {
    urlByCode.put(code, url);
    codeByUrl.put(url, code);
  }

  private static String text(JsonObject object, String name) {
    JsonElement value = object.get(name);
    return value == null || value.isJsonNull() ? null : value.getAsString();
  }

  private static Map<String, String> query(String raw) throws IOException {
    Map<String, String> values = new HashMap<>();
    if (raw != null) {
      for (String pair : raw.split("&")) {
        int eq = pair.indexOf('=');
        if (eq > 0) {
          values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
      }
    }
    return values;
  }

  private static void send(HttpExchange exchange, int status, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
