/*
 * Serves registered bytes over loopback HTTP and records how they were asked for. page and file
 * fill the types and bodies maps keyed by path. handle runs on the cached pool: it looks the path
 * up, counts the hit, records any Range header and answers 404, 416, 206 or 200. hold lets a test
 * keep a path's answers back until it counts the latch down. The maps are concurrent because
 * handlers write them on pool threads while the test reads them.
 */
package com.mobiu.browser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small HTTP server for tests, on 127.0.0.1 at a free port: the pages and files a test puts,
 * answered to GET and HEAD with their Content-Length and Content-Type, and to byte ranges
 * ("Range: bytes=N-" or "bytes=N-M") as resumed downloads ask. It counts the requests of each
 * path and keeps the ranges they asked for. Requests are matched by path alone, so a client that
 * uses it as its HTTP proxy (http.proxyHost) reaches these paths under any host.
 */
public final class LocalWebServer implements AutoCloseable {
  /**
   * Group 1 is the first byte and group 2 the last, or empty when the range is open-ended; a
   * suffix range such as bytes=-500, or a list of ranges, does not match and gets the whole body
   * with 200.
   */
  private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

  private final HttpServer server;
  private final ExecutorService executor = Executors.newCachedThreadPool();
  private final Map<String, String> types = new ConcurrentHashMap<>();
  private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
  private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
  private final Map<String, List<String>> ranges = new ConcurrentHashMap<>();
  private final Map<String, CountDownLatch> holds = new ConcurrentHashMap<>();

  public LocalWebServer() throws IOException {
    // Port 0 lets the system pick a free port; a backlog of 0 takes the default.
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", this::handle);
    // A cached pool gives every request its own thread, so a held path does not block the others.
    server.setExecutor(executor);
    server.start();
  }

  public int port() {
    return server.getAddress().getPort();
  }

  public String url(String path) {
    return "http://127.0.0.1:" + port() + path;
  }

  /** An HTML page at path. */
  public LocalWebServer page(String path, String html) {
    return file(path, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
  }

  /** A file of size bytes (a fixed pattern) served as contentType. */
  public LocalWebServer file(String path, String contentType, int size) {
    return file(path, contentType, pattern(size));
  }

  /** The bytes of a file of size bytes served by file(path, contentType, size). */
  static byte[] pattern(int size) {
    byte[] body = new byte[size];
    for (int i = 0; i < size; i++) {
      // A repeating byte sequence (7, then 38, 69, ...) that is deterministic, so a test can
      // compare a served range with pattern's bytes at the same offsets.
      body[i] = (byte) (i * 31 + 7);
    }
    return body;
  }

  public LocalWebServer file(String path, String contentType, byte[] body) {
    // Registering the same path again replaces its type and body.
    types.put(path, contentType);
    bodies.put(path, body);
    return this;
  }

  /** GET and HEAD requests of path so far. */
  public int hits(String path) {
    AtomicInteger count = hits.get(path);
    return count == null ? 0 : count.get();
  }

  /** The Range headers of the requests of path so far, in order. */
  public List<String> ranges(String path) {
    List<String> asked = ranges.get(path);
    // A copy, so the caller's list does not change as further requests arrive.
    return asked == null ? new ArrayList<>() : new ArrayList<>(asked);
  }

  /** Holds the answers to path until the latch it returns is counted down. */
  public CountDownLatch hold(String path) {
    CountDownLatch hold = new CountDownLatch(1);
    // A later hold on the same path replaces the earlier latch; the latch stays registered after
    // release, but await on a counted-down latch returns at once.
    holds.put(path, hold);
    return hold;
  }

  private void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    CountDownLatch hold = holds.get(path);
    if (hold != null) {
      try {
        // Blocks this pool thread before the hit is counted, so hits include only released
        // requests.
        hold.await();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
    // Counted before the 404 check, so requests for paths that do not exist are counted too.
    hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
    byte[] body = bodies.get(path);
    // try-with-resources closes the exchange on every exit, the early returns included.
    try (HttpExchange ex = exchange) {
      if (body == null) {
        ex.sendResponseHeaders(404, -1);
        return;
      }
      int from = 0;
      int to = body.length - 1;
      int code = 200;
      String range = ex.getRequestHeaders().getFirst("Range");
      if (range != null) {
        // Every Range header is recorded, even one the pattern does not accept.
        ranges.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(range);
      }
      Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
      if (matcher != null && matcher.matches()) {
        from = Integer.parseInt(matcher.group(1));
        if (!matcher.group(2).isEmpty()) {
          // An end past the body is clipped: bytes=10-99 on a 50-byte body serves bytes 10 to 49.
          to = Math.min(to, Integer.parseInt(matcher.group(2)));
        }
        // A start past the end, such as bytes=60- on 50 bytes, gets 416 with the total size in
        // Content-Range.
        if (from > to) {
          ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
          ex.sendResponseHeaders(416, -1);
          return;
        }
        code = 206;
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
      }
      ex.getResponseHeaders().set("Content-Type", types.get(path));
      ex.getResponseHeaders().set("Accept-Ranges", "bytes");
      // Both bounds are inclusive: bytes 10 to 49 make 40 bytes.
      int length = to - from + 1;
      if ("HEAD".equals(ex.getRequestMethod())) {
        ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
        // -1 means no body, so Content-Length is set by hand for HEAD to still report the size.
        ex.sendResponseHeaders(code, -1);
        return;
      }
      // A length of 0 only happens for an empty body without a range (from 0, to -1), which is
      // sent as no body.
      ex.sendResponseHeaders(code, length == 0 ? -1 : length);
      try (OutputStream out = ex.getResponseBody()) {
        out.write(body, from, length);
      }
    }
  }

  @Override
  public void close() {
    // Stops at once, then interrupts the pool threads, which also ends any wait on a hold.
    server.stop(0);
    executor.shutdownNow();
  }
}
