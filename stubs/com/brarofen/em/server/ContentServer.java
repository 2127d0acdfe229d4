/*
 * Stand-in for the product's content and comment server (app.ads.ListPageService, CommentService
 * and common.ReportHelper's report/video, app.ads.SubscriptionApi), which can't be had. It keeps
 * the cards of each list path, the tabs of each tab page, the comments with their likes and
 * dislikes per user, each user's channel subscriptions, the reports it gets and the headers of the
 * last request for each path, and answers from them in JSON: a list page from its offset cursor
 * (the next index, none at the end), a tab page with its default tab's first page (both varying
 * with the content location, language and user asked for, and cacheable for a minute unless they
 * hold a channel's card, 20055, marked for a signed-in user with whether they subscribe to it,
 * 20040, which no cache may keep), a resource's top (most liked) and recent comments, a comment
 * with its replies, newest first, both paged. The user acting is the one the X-User-Id and
 * X-User-Name headers name; posting, liking, deleting and subscribing need one, deleting is the
 * author's own, and a banned user's post is refused (403).
 */
package com.brarofen.em.server;

import app.ads.CardAnnotationFactory;
import app.ads.CardAnnotations;
import com.brarofen.em.common.proto.Card;
import com.brarofen.em.common.proto.ListPageResponse;
import com.brarofen.em.common.proto.Tab;
import com.brarofen.em.common.proto.TabResponse;
import com.dayuwuxian.em.comment.common.proto.Comment;
import com.dayuwuxian.em.comment.common.proto.CommentBody;
import com.dayuwuxian.em.comment.common.proto.CommentDetail;
import com.dayuwuxian.em.comment.common.proto.CommentPage;
import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContentServer {
  private static final String HOST = "app.example/";
  private final Gson gson = new Gson();
  private final HttpServer server;
  private final Map<String, List<Card>> lists = new HashMap<>();
  private final Map<String, List<Tab>> tabPages = new HashMap<>();
  private final Map<String, String> tabLists = new HashMap<>();
  private final Map<String, Stored> comments = new LinkedHashMap<>();
  private final Map<String, String> userNames = new HashMap<>();
  private final Set<String> banned = new HashSet<>();
  private final Map<String, Set<String>> subscriptions = new HashMap<>();
  private final List<String> reports = new ArrayList<>();
  private final Map<String, Integer> requests = new HashMap<>();
  private final Map<String, Headers> lastHeaders = new HashMap<>();
  private int sequence;

  /**
   * One stored comment; the counts and the acting user's like are worked out on each answer.
   */
  private static final class Stored {
    String id;
    String parentId;
    String resourceId;
    String userId;
    String targetUserId;
    String content;
    long time;
    int sequence;
    final Set<String> likes = new HashSet<>();
    final Set<String> dislikes = new HashSet<>();
  }

  public ContentServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      try {
        handle(exchange);
      } catch (RuntimeException e) {
        send(exchange, 500, e.toString());
      } finally {
        exchange.close();
      }
    });
    server.start();
  }

  /**
   * The base url the app's api url setting takes.
   */
  public String baseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  public void stop() {
    server.stop(0);
  }

  /**
   * The cards of a list; null takes the list away.
   */
  public synchronized void putCards(String listPath, List<Card> cards) {
    if (cards == null) {
      lists.remove(listPath);
    } else {
      lists.put(listPath, new ArrayList<>(cards));
    }
  }

  /**
   * A tab page of tabs given as name and list path pairs (a null path: a tab with no list); the
   * selected one is the default tab.
   */
  public synchronized void putTabs(String pagePath, int selected, String... namesAndPaths) {
    List<Tab> tabs = new ArrayList<>();
    for (int i = 0; i < namesAndPaths.length; i += 2) {
      String action = namesAndPaths[i + 1] == null ? "intent:#Intent;end"
          : "intent://" + HOST + namesAndPaths[i + 1] + "#Intent;scheme=http;end";
      tabs.add(new Tab(namesAndPaths[i], action, i / 2 == selected));
      if (i / 2 == selected) {
        tabLists.put(pagePath, namesAndPaths[i + 1]);
      }
    }
    tabPages.put(pagePath, tabs);
  }

  public synchronized void ban(String userId) {
    banned.add(userId);
  }

  /**
   * The reports received, each as "comment {id} by {user}" or "video {hash} {message}".
   */
  public synchronized List<String> reports() {
    return new ArrayList<>(reports);
  }

  /**
   * How many times a list or tab page was asked for.
   */
  public synchronized int requests(String path) {
    return requests.getOrDefault(path, 0);
  }

  /**
   * A header of the last request for a path (such as the content location and language the app
   * sends), or null.
   */
  public synchronized String lastHeader(String path, String name) {
    Headers headers = lastHeaders.get(path);
    return headers == null ? null : headers.getFirst(name);
  }

  /**
   * The ids of the comments on a resource, replies included, oldest first.
   */
  public synchronized List<String> commentIds(String resourceId) {
    List<String> ids = new ArrayList<>();
    for (Stored c : comments.values()) {
      if (c.resourceId.equals(resourceId)) {
        ids.add(c.id);
      }
    }
    return ids;
  }

  private synchronized void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath().substring(1);
    Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
    Headers headers = new Headers();
    headers.putAll(exchange.getRequestHeaders());
    lastHeaders.put(path, headers);
    String user = exchange.getRequestHeaders().getFirst("X-User-Id");
    if (user != null) {
      userNames.put(user, exchange.getRequestHeaders().getFirst("X-User-Name"));
    }
    boolean post = "POST".equals(exchange.getRequestMethod());
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    if (post && path.equals("report/video")) {
      Map<String, String> form = parse(body);
      reports.add("video " + form.get("video_url_hashcode") + " " + form.get("message"));
      send(exchange, 200, "{}");
    } else if (post && path.equals("comment")) {
      postComment(exchange, user, gson.fromJson(body, CommentBody.class));
    } else if (post && path.startsWith("subscription/")) {
      subscribe(exchange, user, path.substring(13), query.get("channel_id"));
    } else if (post && path.startsWith("comment/")) {
      act(exchange, user, path.substring(8), comments.get(query.get("comment_id")));
    } else if (path.equals("comment/list")) {
      sendJson(exchange, commentPage(query.get("resource_id"), query.get("offset"), size(query), user));
    } else if (path.equals("comment/detail")) {
      Stored comment = comments.get(query.get("comment_id"));
      if (comment == null) {
        send(exchange, 404, "no comment");
        return;
      }
      List<Stored> replies = sorted(comment.resourceId, comment.id);
      int from = offset(query.get("offset"));
      sendJson(exchange, new CommentDetail(toComment(comment, user), toComments(page(replies, from, size(query)), user),
          next(replies, from, size(query))));
    } else if (tabPages.containsKey(path) || lists.containsKey(path)) {
      requests.merge(path, 1, Integer::sum);
      page(exchange, path, query, user);
    } else {
      send(exchange, 404, "no list " + path);
    }
  }

  private void page(HttpExchange exchange, String path, Map<String, String> query, String user) throws IOException {
    boolean tabs = tabPages.containsKey(path);
    String list = tabs ? tabLists.get(path) : path;
    ListPageResponse page = lists.containsKey(list) ? listPage(list, tabs ? null : query.get("offset"), size(query), user) : null;
    boolean marked = false; // a channel's card, marked for the signed-in user
    if (page != null && user != null) {
      for (Card card : page.card) {
        marked |= CardAnnotations.getString(card, 20055) != null;
      }
    }
    exchange.getResponseHeaders().set("Vary", "X-Content-Location, Accept-Language, X-User-Id");
    exchange.getResponseHeaders().set("Cache-Control", marked ? "no-store" : "max-age=60");
    sendJson(exchange, tabs ? new TabResponse(tabPages.get(path), page) : page);
  }

  private ListPageResponse listPage(String path, String offset, int size, String user) {
    List<Card> cards = lists.get(path);
    int from = offset(offset);
    List<Card> shown = new ArrayList<>();
    for (Card card : page(cards, from, size)) {
      shown.add(markSubscription(card, user));
    }
    return new ListPageResponse.Builder().card(shown).nextOffset(next(cards, from, size)).build();
  }

  /**
   * A channel's card (20055) with whether the user subscribes to the channel (20040, 1 or 0).
   */
  private Card markSubscription(Card card, String user) {
    String channel = CardAnnotations.getString(card, 20055);
    if (channel == null) {
      return card;
    }
    boolean subscribed = user != null && subscriptions.getOrDefault(user, new HashSet<>()).contains(channel);
    Card.Builder marked = card.newBuilder();
    marked.annotation.removeIf(annotation -> annotation.annotationId == 20040);
    marked.annotation.add(CardAnnotationFactory.ofInt(20040, subscribed ? 1 : 0));
    return marked.build();
  }

  /**
   * subscribe or unsubscribe: the user's subscription to a channel.
   */
  private void subscribe(HttpExchange exchange, String user, String action, String channel) throws IOException {
    if (user == null) {
      send(exchange, 401, "sign in");
    } else if (channel == null || channel.isEmpty()) {
      send(exchange, 400, "no channel");
    } else if (action.equals("subscribe")) {
      subscriptions.computeIfAbsent(user, u -> new HashSet<>()).add(channel);
      send(exchange, 200, "");
    } else if (action.equals("unsubscribe")) {
      subscriptions.getOrDefault(user, new HashSet<>()).remove(channel);
      send(exchange, 200, "");
    } else {
      send(exchange, 404, "no action " + action);
    }
  }

  private void postComment(HttpExchange exchange, String user, CommentBody body) throws IOException {
    Stored parent = body.parentId == null ? null : comments.get(body.parentId);
    if (user == null) {
      send(exchange, 401, "sign in");
    } else if (banned.contains(user)) {
      send(exchange, 403, "banned");
    } else if (body.content == null || body.content.trim().isEmpty() || (body.parentId != null && parent == null)) {
      send(exchange, 400, "bad comment");
    } else {
      Stored c = new Stored();
      c.sequence = ++sequence;
      c.id = "c" + c.sequence;
      c.parentId = body.parentId;
      c.resourceId = parent != null ? parent.resourceId : body.resourceId;
      c.userId = user;
      c.targetUserId = body.targetUserId;
      c.content = body.content;
      c.time = System.currentTimeMillis();
      comments.put(c.id, c);
      sendJson(exchange, toComment(c, user));
    }
  }

  /**
   * like, unlike, dislike, undislike, delete (the author's own, with its replies) or report.
   */
  private void act(HttpExchange exchange, String user, String action, Stored comment) throws IOException {
    if (comment == null) {
      send(exchange, 404, "no comment");
      return;
    }
    if (user == null) {
      send(exchange, 401, "sign in");
      return;
    }
    switch (action) {
      case "like":
        comment.likes.add(user);
        comment.dislikes.remove(user);
        break;
      case "unlike":
        comment.likes.remove(user);
        break;
      case "dislike":
        comment.dislikes.add(user);
        comment.likes.remove(user);
        break;
      case "undislike":
        comment.dislikes.remove(user);
        break;
      case "delete":
        if (!user.equals(comment.userId)) {
          send(exchange, 403, "not yours");
          return;
        }
        comments.remove(comment.id);
        comments.values().removeIf(c -> comment.id.equals(c.parentId));
        break;
      case "report":
        reports.add("comment " + comment.id + " by " + user);
        break;
      default:
        send(exchange, 404, "no action " + action);
        return;
    }
    send(exchange, 200, "");
  }

  /**
   * The first page (no offset) leads with up to three liked comments, most liked first; recent
   * comments follow, newest first, paged.
   */
  private CommentPage commentPage(String resourceId, String offset, int size, String user) {
    List<Stored> recent = sorted(resourceId, null);
    List<Comment> top = null;
    if (offset == null || offset.isEmpty()) {
      List<Stored> liked = new ArrayList<>();
      for (Stored c : recent) {
        if (!c.likes.isEmpty()) {
          liked.add(c);
        }
      }
      liked.sort(Comparator.comparingInt((Stored c) -> -c.likes.size()));
      top = toComments(page(liked, 0, 3), user);
    }
    int from = offset(offset);
    return new CommentPage(top, toComments(page(recent, from, size), user), next(recent, from, size));
  }

  /**
   * A resource's comments under a parent (null: top level), newest first.
   */
  private List<Stored> sorted(String resourceId, String parentId) {
    List<Stored> list = new ArrayList<>();
    for (Stored c : comments.values()) {
      if (c.resourceId.equals(resourceId) && (parentId == null ? c.parentId == null : parentId.equals(c.parentId))) {
        list.add(c);
      }
    }
    list.sort(Comparator.comparingInt((Stored c) -> -c.sequence));
    return list;
  }

  private List<Comment> toComments(List<Stored> stored, String user) {
    List<Comment> list = new ArrayList<>();
    for (Stored c : stored) {
      list.add(toComment(c, user));
    }
    return list;
  }

  private Comment toComment(Stored c, String user) {
    int replies = 0;
    for (Stored other : comments.values()) {
      if (c.id.equals(other.parentId)) {
        replies++;
      }
    }
    return new Comment(c.id, c.parentId, c.resourceId, toUser(c.userId),
        c.targetUserId == null ? null : toUser(c.targetUserId), c.content, c.time,
        user != null && c.likes.contains(user), c.likes.size(), replies);
  }

  private Comment.User toUser(String id) {
    return new Comment.User(id, userNames.get(id), null);
  }

  private static <T> List<T> page(List<T> list, int from, int size) {
    return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
  }

  private static String next(List<?> list, int from, int size) {
    return from + size < list.size() ? String.valueOf(from + size) : null;
  }

  private static int offset(String offset) {
    return offset == null || offset.isEmpty() ? 0 : Integer.parseInt(offset);
  }

  private static int size(Map<String, String> query) {
    return query.containsKey("size") ? Integer.parseInt(query.get("size")) : 10;
  }

  private static Map<String, String> parse(String text) {
    Map<String, String> map = new HashMap<>();
    if (text == null || text.isEmpty()) {
      return map;
    }
    for (String pair : text.split("&")) {
      int eq = pair.indexOf('=');
      String key = eq < 0 ? pair : pair.substring(0, eq);
      String value = eq < 0 ? "" : pair.substring(eq + 1);
      try {
        map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
      } catch (IOException e) {
        throw new IllegalArgumentException(e);
      }
    }
    return map;
  }

  private void sendJson(HttpExchange exchange, Object message) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    send(exchange, 200, gson.toJson(message));
  }

  private static void send(HttpExchange exchange, int code, String text) throws IOException {
    byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
    if (bytes.length > 0) {
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(bytes);
      }
    }
  }
}
