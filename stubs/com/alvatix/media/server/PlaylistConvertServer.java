/*
 * Stand-in for the product's old-favorites conversion server
 * (com.alvatix.playlist.music.RealmDataConverterServerImpl), which can't be had: a small working
 * HTTP server on the JDK's com.sun.net.httpserver. It takes the app's old media library, uploaded
 * gzipped, and converts it into the playlists the app imports. The library is read in its object
 * export form (a binary Realm file is not read): {"MediaFile": [{id, path, lastPlayingPos,
 * dateAdded}, ...], "Playlist": [{id, items: [{mediaFileId}, ...]}, ...]}. It serves
 *   GET  fileUploadPrepare?type=playlist&ext=realm.gz&udid=..&md5=..&size=..
 *        -> {url: "<base>upload", key, fields: {key, policy}}: an upload slot for that file
 *   POST upload (multipart: the fields, then the part "file", gzipped) -> 204; 400 when the
 *        slot is unknown, the policy wrong, or the unzipped file's MD5 or size not the announced ones
 *   GET  convertPlaylist?key=..&md5=..
 *        -> [{id, mediaFiles: [{mediaFile: {path, lastPlayingPos, dateAdded}}, ...]}, ...]: each
 *        playlist with its media files resolved (unknown ids left out); 404 for a key with no
 *        upload, 409 for another MD5, 422 for a file that is no library export
 */
package com.alvatix.media.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

public class PlaylistConvertServer {
  private final HttpServer server;
  /** Per slot key: the announced MD5, size and policy, then the unzipped library once uploaded. */
  private final Map<String, String[]> slots = new ConcurrentHashMap<>();
  private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

  /** Serves on host at port (0: a free one). */
  public PlaylistConvertServer(String host, int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(host, port), 0);
    server.createContext("/fileUploadPrepare", this::prepare);
    server.createContext("/upload", this::upload);
    server.createContext("/convertPlaylist", this::convert);
    server.start();
  }

  /** The address the app's "playlist_convert_server_url" setting takes, ending in "/". */
  public String getBaseUrl() {
    InetSocketAddress address = server.getAddress();
    return "http://" + address.getHostString() + ":" + address.getPort() + "/";
  }

  public void stop() {
    server.stop(0);
  }

  private void prepare(HttpExchange exchange) throws IOException {
    Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
    if (query.get("md5") == null || query.get("size") == null) {
      send(exchange, 400, "md5 and size wanted");
      return;
    }
    String key = UUID.randomUUID().toString();
    String policy = md5((key + query.get("md5")).getBytes(StandardCharsets.UTF_8));
    slots.put(key, new String[] {query.get("md5"), query.get("size"), policy});
    JsonObject fields = new JsonObject();
    fields.addProperty("key", key);
    fields.addProperty("policy", policy);
    JsonObject answer = new JsonObject();
    answer.addProperty("url", getBaseUrl() + "upload");
    answer.addProperty("key", key);
    answer.add("fields", fields);
    send(exchange, 200, answer);
  }

  private void upload(HttpExchange exchange) throws IOException {
    String type = exchange.getRequestHeaders().getFirst("Content-Type");
    int at = type == null ? -1 : type.indexOf("boundary=");
    if (!"POST".equals(exchange.getRequestMethod()) || at < 0) {
      send(exchange, 400, "multipart wanted");
      return;
    }
    Map<String, byte[]> parts = parseMultipart(exchange.getRequestBody().readAllBytes(),
        ("--" + type.substring(at + "boundary=".length()).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1));
    String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null;
    String[] slot = key == null ? null : slots.get(key);
    if (slot == null || !parts.containsKey("file")
        || !slot[2].equals(new String(parts.getOrDefault("policy", new byte[0]), StandardCharsets.UTF_8))) {
      send(exchange, 400, "no such upload slot");
      return;
    }
    byte[] library;
    try {
      library = new GZIPInputStream(new ByteArrayInputStream(parts.get("file"))).readAllBytes();
    } catch (IOException e) {
      send(exchange, 400, "not gzipped");
      return;
    }
    if (!md5(library).equals(slot[0]) || !String.valueOf(library.length).equals(slot[1])) {
      send(exchange, 400, "not the announced file");
      return;
    }
    uploads.put(key, library);
    send(exchange, 204, "");
  }

  private void convert(HttpExchange exchange) throws IOException {
    Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
    byte[] library = query.get("key") == null ? null : uploads.get(query.get("key"));
    if (library == null) {
      send(exchange, 404, "nothing uploaded under this key");
      return;
    }
    if (!md5(library).equals(query.get("md5"))) {
      send(exchange, 409, "another file");
      return;
    }
    JsonArray playlists = new JsonArray();
    try {
      JsonObject export = JsonParser.parseString(new String(library, StandardCharsets.UTF_8)).getAsJsonObject();
      Map<Long, JsonObject> files = new HashMap<>();
      for (JsonElement file : export.getAsJsonArray("MediaFile")) {
        files.put(file.getAsJsonObject().get("id").getAsLong(), file.getAsJsonObject());
      }
      for (JsonElement element : export.getAsJsonArray("Playlist")) {
        JsonObject playlist = element.getAsJsonObject();
        JsonArray mediaFiles = new JsonArray();
        for (JsonElement item : playlist.getAsJsonArray("items")) {
          JsonObject file = files.get(item.getAsJsonObject().get("mediaFileId").getAsLong());
          if (file == null) {
            continue;
          }
          JsonObject mediaFile = new JsonObject();
          for (String name : new String[] {"path", "lastPlayingPos", "dateAdded"}) {
            if (file.has(name)) {
              mediaFile.add(name, file.get(name));
            }
          }
          JsonObject entry = new JsonObject();
          entry.add("mediaFile", mediaFile);
          mediaFiles.add(entry);
        }
        JsonObject converted = new JsonObject();
        converted.add("id", playlist.get("id"));
        converted.add("mediaFiles", mediaFiles);
        playlists.add(converted);
      }
    } catch (RuntimeException e) {
      send(exchange, 422, "no media library export");
      return;
    }
    send(exchange, 200, playlists);
  }

  /** The parts of a multipart/form-data body by their names. */
  private static Map<String, byte[]> parseMultipart(byte[] body, byte[] boundary) {
    Map<String, byte[]> parts = new HashMap<>();
    int start = indexOf(body, boundary, 0);
    while (start >= 0) {
      int headersStart = start + boundary.length + 2;
      int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
      int next = indexOf(body, boundary, headersStart);
      if (headersEnd < 0 || next < 0) {
        break;
      }
      String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
      int name = headers.indexOf("name=\"");
      if (name >= 0) {
        int from = headersEnd + 4;
        byte[] content = new byte[Math.max(0, next - 2 - from)];
        System.arraycopy(body, from, content, 0, content.length);
        parts.put(headers.substring(name + 6, headers.indexOf('"', name + 6)), content);
      }
      start = next;
    }
    return parts;
  }

  private static int indexOf(byte[] data, byte[] pattern, int from) {
    outer:
    for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
      for (int j = 0; j < pattern.length; j++) {
        if (data[i + j] != pattern[j]) {
          continue outer;
        }
      }
      return i;
    }
    return -1;
  }

  private static String md5(byte[] data) {
    try {
      return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  private static Map<String, String> parseQuery(String query) {
    Map<String, String> values = new HashMap<>();
    if (query != null) {
      for (String pair : query.split("&")) {
        int eq = pair.indexOf('=');
        values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    return values;
  }

  private static void send(HttpExchange exchange, int code, Object answer) throws IOException {
    boolean json = !(answer instanceof String);
    byte[] body = (json ? new Gson().toJson((JsonElement) answer) : (String) answer).getBytes(StandardCharsets.UTF_8);
    try (HttpExchange ex = exchange) {
      ex.getResponseHeaders().set("Content-Type", json ? "application/json; charset=utf-8" : "text/plain");
      ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
      if (body.length > 0) {
        try (OutputStream out = ex.getResponseBody()) {
          out.write(body);
        }
      }
    }
  }
}
