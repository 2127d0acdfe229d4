/*
 * Stand-in for the product's online music tag lookup (app.ads.LoadRequest), which can't be had: a
 * small working HTTP server on the JDK's com.sun.net.httpserver. It keeps a catalogue of releases
 * (a JSON array of {provider, providerName, title, artist, album, cover} read from the file it is
 * given; cover names an image file beside it) and serves
 *   GET musicMeta?artist=..&album=..&title=..  -> a JSON array of the matching releases, as
 *       {provider, providerName, title, artist, album, coverUrl}: those whose title is the asked
 *       one, or is in the asked one together with their artist (as in "Artist - Title"); titles
 *       are compared by their letters and digits, case and bracketed parts ("(Official Video)")
 *       left out; releases of the asked artist, then of the asked album, come first
 *   GET cover/<n>                                -> the image of the n-th release (404 without one)
 * A lookup without a title is refused (400).
 */
package com.alvatix.media.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MusicTagServer {
  private final HttpServer server;
  private final File folder;
  private final List<JsonObject> releases = new ArrayList<>();

  /** Serves on host at port (0: a free one) the releases of the catalogue file. */
  public MusicTagServer(String host, int port, File catalogue) throws IOException {
    folder = catalogue.getParentFile();
    String json = new String(Files.readAllBytes(catalogue.toPath()), StandardCharsets.UTF_8);
    for (JsonElement release : JsonParser.parseString(json).getAsJsonArray()) {
      releases.add(release.getAsJsonObject());
    }
    server = HttpServer.create(new InetSocketAddress(host, port), 0);
    server.createContext("/musicMeta", this::lookUp);
    server.createContext("/cover/", this::cover);
    server.start();
  }

  /** The address the app's "music_meta_server_url" setting takes. */
  public String getLookupUrl() {
    return getBaseUrl() + "musicMeta";
  }

  private String getBaseUrl() {
    InetSocketAddress address = server.getAddress();
    return "http://" + address.getHostString() + ":" + address.getPort() + "/";
  }

  public void stop() {
    server.stop(0);
  }

  private void lookUp(HttpExchange exchange) throws IOException {
    Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
    String title = normalize(query.get("title"));
    if (title.isEmpty()) {
      send(exchange, 400, "text/plain", "title missing".getBytes(StandardCharsets.UTF_8));
      return;
    }
    String artist = normalize(query.get("artist"));
    String album = normalize(query.get("album"));
    List<JsonObject> found = new ArrayList<>();
    List<Integer> ranks = new ArrayList<>();
    for (int i = 0; i < releases.size(); i++) {
      JsonObject release = releases.get(i);
      String releaseTitle = normalize(text(release, "title"));
      String releaseArtist = normalize(text(release, "artist"));
      boolean sameTitle = releaseTitle.equals(title);
      boolean inTitle = !releaseTitle.isEmpty() && !releaseArtist.isEmpty()
          && title.contains(releaseTitle) && title.contains(releaseArtist);
      if (!sameTitle && !inTitle) {
        continue;
      }
      int rank = (inTitle || (!artist.isEmpty() && artist.equals(releaseArtist)) ? 0 : 2)
          + (!album.isEmpty() && album.equals(normalize(text(release, "album"))) ? 0 : 1);
      JsonObject answer = new JsonObject();
      for (String key : new String[] {"provider", "providerName", "title", "artist", "album"}) {
        answer.addProperty(key, text(release, key));
      }
      if (release.has("cover")) {
        answer.addProperty("coverUrl", getBaseUrl() + "cover/" + i);
      }
      int at = 0;
      while (at < ranks.size() && ranks.get(at) <= rank) {
        at++;
      }
      found.add(at, answer);
      ranks.add(at, rank);
    }
    JsonArray answers = new JsonArray();
    for (JsonObject answer : found) {
      answers.add(answer);
    }
    send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(answers).getBytes(StandardCharsets.UTF_8));
  }

  private void cover(HttpExchange exchange) throws IOException {
    String index = exchange.getRequestURI().getPath().substring("/cover/".length());
    JsonObject release = index.matches("\\d+") && Integer.parseInt(index) < releases.size()
        ? releases.get(Integer.parseInt(index)) : null;
    File image = release == null || !release.has("cover") ? null : new File(folder, text(release, "cover"));
    if (image == null || !image.isFile()) {
      send(exchange, 404, "text/plain", new byte[0]);
      return;
    }
    send(exchange, 200, Files.probeContentType(image.toPath()), Files.readAllBytes(image.toPath()));
  }

  /** Letters and digits in lower case, single-spaced, without bracketed parts. */
  static String normalize(String text) {
    if (text == null) {
      return "";
    }
    String plain = text.toLowerCase(Locale.ROOT).replaceAll("\\([^)]*\\)|\\[[^]]*\\]", " ");
    return plain.replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
  }

  private static String text(JsonObject object, String key) {
    return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
  }

  private static Map<String, String> parseQuery(String query) {
    Map<String, String> values = new HashMap<>();
    if (query == null) {
      return values;
    }
    for (String pair : query.split("&")) {
      int eq = pair.indexOf('=');
      String key = eq < 0 ? pair : pair.substring(0, eq);
      String value = eq < 0 ? "" : pair.substring(eq + 1);
      values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
    }
    return values;
  }

  private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
    try (HttpExchange ex = exchange) {
      ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
      ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
      if (body.length > 0) {
        try (OutputStream out = ex.getResponseBody()) {
          out.write(body);
        }
      }
    }
  }
}
