/*
 * Provides a shared base for the browser's Robolectric tests. It resets the tab and bookmark
 * singletons, serves three titled pages from a LocalWebServer, launches the home activity and
 * reaches its current tab, page fragment and WebView. Robolectric's WebView loads nothing, so
 * playPage drives the WebView's clients by hand in the order of a real load. Screens a test starts
 * are kept in screens and torn down with the home after it. Background work runs on real threads
 * while main-thread work waits in a paused looper, so idle, settle and waitFor are how tests let
 * either happen.
 */
package com.mobiu.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.ads.AnalyticsServer;
import app.ads.BookmarkManager;
import app.ads.BrowserTabFragment;
import app.ads.TabManager2;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.activity.YoutubeVideoWebViewActivity;
import com.alvatix.premium.fragment.VideoWebViewFragment;
import com.alvatix.premium.sites.BookmarkActivity;
import com.alvatix.premium.webview.tab.WebTabsActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * What the browser's tests share: the app started from its launcher activity, its current tab and
 * page, a local web server, the remote config's backend, and the WebView's part played through its
 * clients (Robolectric's WebView loads nothing).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BrowserTestBase {
  /**
   * Made fresh in startServer and closed in closeTabs; tests add pages to it at any time, such as
   * the remote config's answer.
   */
  LocalWebServer server;
  /**
   * Null until launch runs; closeTabs adds it to screens, and the null check there covers tests
   * that never launch.
   */
  ActivityController<YoutubeVideoWebViewActivity> controller;
  /**
   * Every controller that start() built, so closeTabs can take each one through pause, stop and
   * destroy.
   */
  final List<ActivityController<?>> screens = new ArrayList<>();
  /**
   * The launched activity; visits(), openBookmarks() and windows() read through it, so they need
   * launch to have run first.
   */
  YoutubeVideoWebViewActivity home;

  @Before
  public void startServer() throws Exception {
    // TabManager2.INSTANCE outlives a test's application, so any tabs left by the test before are
    // dropped before a new activity is built.
    TabManager2.INSTANCE.release();
    forgetBookmarkStore();
    // Three pages holding only a title each, so a played load has a known title to report.
    server = new LocalWebServer().page("/first.html", "<title>First</title>")
        .page("/second.html", "<title>Second</title>").page("/third.html", "<title>Third</title>");
  }

  @After
  public void closeTabs() {
    // The home goes in last, so screens started over it are destroyed before it is.
    screens.add(controller);
    for (ActivityController<?> screen : screens) {
      // A screen the test has already destroyed is skipped, so its lifecycle is not driven a
      // second time.
      if (screen != null && !screen.get().isDestroyed()) {
        screen.pause().stop().destroy();
      }
    }
    // Released again so the next test starts with no tabs.
    TabManager2.INSTANCE.release();
    server.close();
  }

  static List<JSONObject> timings(AnalyticsServer analytics, String url) {
    List<JSONObject> found = new ArrayList<>();
    for (JSONObject event : analytics.getEvents("PageTime")) {
      if (url.equals(event.optJSONObject("properties").optString("url"))) {
        found.add(event);
      }
    }
    return found;
  }

  static String text(RecyclerView rows, int position, int id) {
    // findViewHolderForAdapterPosition finds only rows that are laid out, so callers lay the list
    // out first; the cast assumes id names a TextView.
    return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
  }

  /** The visits the browser's history database holds (none before the app has made it). */
  long visits() {
    // getDatabasePath only builds the path; whether the file exists tells whether the app has made
    // the database yet.
    File file = home.getDatabasePath("history.db");
    if (!file.exists()) {
      return 0;
    }
    // Opened read-write and closed by try-with-resources on each call, so no handle is kept
    // between checks.
    try (SQLiteDatabase history = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
      return DatabaseUtils.queryNumEntries(history, "history");
    } catch (SQLiteException e) {
      return 0; // being made
    }
  }

  /** The views of the type under root, in layout order. */
  static List<View> views(View root, Class<?> type) {
    // Pre-order: root first, then each child's subtree from left to right, so a button inside a
    // frame comes before a button placed after that frame.
    List<View> found = new ArrayList<>();
    if (type.isInstance(root)) {
      found.add(root);
    }
    // The condition tests instanceof first, so for a leaf the loop ends at once and the cast never
    // runs on it.
    for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
      found.addAll(views(((ViewGroup) root).getChildAt(i), type));
    }
    return found;
  }

  BookmarkActivity openBookmarks() {
    NavigationManager.openAddBookmark(home);
    // openAddBookmark only asks for the screen; the intent it started is taken from the home's
    // shadow, and start checks that it names BookmarkActivity.
    return start(BookmarkActivity.class, shadowOf(home).getNextStartedActivity());
  }

  static String title(View row) {
    // Expects a row from bookmarkRows, whose title view is R.id.bookmark_title.
    return ((TextView) row.findViewById(R.id.bookmark_title)).getText().toString();
  }

  /**
   * A new process: the bookmark store is made again. (Robolectric gives each test a new
   * application in the same class loader, so the store would keep the first test's database.)
   */
  static void forgetBookmarkStore() throws Exception {
    // Looks up the private static field by name; if the field is renamed this throws
    // NoSuchFieldException and startServer fails.
    Field instance = BookmarkManager.class.getDeclaredField("instance");
    instance.setAccessible(true);
    // The field is static, so the target object is null; clearing it leaves nothing of the last
    // test's store behind.
    instance.set(null, null);
  }

  static String bookmarkConfig(String category, String... urls) {
    // For bookmarkConfig("News", "a", "b") sites becomes
    // {"title":"a","url":"a"},{"title":"b","url":"b"}; each url is its own title and is not
    // JSON-escaped, so callers pass urls without quotes or backslashes.
    StringBuilder sites = new StringBuilder();
    for (String url : urls) {
      // The comma goes before every site but the first, which is found by the builder still being
      // empty.
      sites.append(sites.length() == 0 ? "" : ",").append("{\"title\":\"").append(url)
          .append("\",\"url\":\"").append(url).append("\"}");
    }
    // The first category's title carries System.nanoTime(), so successive calls give different
    // strings; the sites sit under the second category.
    return "{\"categories\":[{\"title\":\"data.version_" + System.nanoTime() + "\"},{\"title\":\"" + category
        + "\",\"sites\":[" + sites + "]}]}";
  }

  /**
   * The remote config's backend (the stand-in's "endpoint" setting) answers these keys and values;
   * they are fetched and made active, as the app's next start would.
   */
  void remoteConfig(String... keysAndValues) throws Exception {
    JSONObject values = new JSONObject();
    // Reads the arguments in pairs: ("a", "1", "b", "2") gives {"a":"1","b":"2"}; an odd count
    // throws ArrayIndexOutOfBoundsException at the last key.
    for (int i = 0; i < keysAndValues.length; i += 2) {
      values.put(keysAndValues[i], keysAndValues[i + 1]);
    }
    // Served before the endpoint setting points at it, so the fetch finds the new values.
    server.page("/remote-config", values.toString());
    SharedPreferences prefs = app().getSharedPreferences("firebase_remote_config", 0);
    // as if the fetch interval had passed since the last fetch
    prefs.edit().putString("endpoint", server.url("/remote-config")).remove("last_fetch").commit();
    // The fetch is not waited on here; waitFor polls until the fetched entry equals the served
    // JSON, and only then does activate run, since activating earlier would leave the old values
    // active.
    FirebaseRemoteConfig.getInstance().fetch();
    waitFor(() -> values.toString().equals(prefs.getString("fetched", null)));
    FirebaseRemoteConfig.getInstance().activate();
  }

  /** The list rows of the bookmark screen, laid out. */
  static List<View> bookmarkRows(BookmarkActivity activity) {
    // R.id.mv is the ListView, which makes its row children only once it is measured and laid out,
    // so it is laid out before the rows are read.
    ListView list = activity.findViewById(R.id.mv);
    layout(list);
    List<View> rows = new ArrayList<>();
    // getChildCount counts only rows that fit in the 1080×1920 box, so a long list gives just its
    // first screenful.
    for (int i = 0; i < list.getChildCount(); i++) {
      rows.add(list.getChildAt(i));
    }
    return rows;
  }

  static void layout(View view) {
    // Exact sizes of a 1080×1920 screen, so results do not depend on the display Robolectric sets
    // up.
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 1080, 1920);
  }

  /** Long-presses a link in the page and picks the menu's item. */
  static void longPressLink(WebView web, String link, int item) {
    // Set first, so a handler that asks the WebView what was pressed gets an anchor at link.
    shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
    // the WebView hands its long-press on to its long-click listener
    assertTrue(shadowOf((View) web).getOnLongClickListener().onLongClick(web));
    AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
    ListView items = menu.getListView();
    // item is passed as both position and id; getView builds a row for the click, so the list
    // needs no layout.
    items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
    // Runs the work the click posted to the main looper.
    idle();
  }

  /**
   * The tab-count button of the tab's toolbar opens the tab switcher, which stops the home under
   * it as Android does (paused, stopped, its state saved).
   */
  WebTabsActivity openTabSwitcher() {
    tab().getView().findViewById(R.id.tab_nav_tabs).performClick();
    Intent intent = shadowOf(home).getNextStartedActivity();
    // The home pauses before the switcher is built and stops after it, the order Android uses when
    // one activity starts over another.
    controller.pause();
    WebTabsActivity tabs = start(WebTabsActivity.class, intent);
    controller.stop().saveInstanceState(new android.os.Bundle());
    // R.id.tv is laid out so its rows exist when a test reads them.
    layout(tabs.findViewById(R.id.tv));
    return tabs;
  }

  /** The switcher has closed itself, and the home comes back to the front. */
  void backFromTabSwitcher(WebTabsActivity tabs) {
    // Returning is only valid for a switcher that finished itself; otherwise the test fails here.
    assertTrue(tabs.isFinishing());
    // restart then resume takes the stopped home back to the front, the reverse of
    // openTabSwitcher.
    controller.restart().resume();
    idle();
  }

  /** The tab fragments the home holds. */
  long tabFragments() {
    // Counts only BrowserTabFragments directly in the home's fragment manager; fragments nested
    // inside them are not counted.
    return home.getSupportFragmentManager().getFragments().stream()
        .filter(fragment -> fragment instanceof BrowserTabFragment).count();
  }

  /** Starts the screen the intent names; every screen a test starts is destroyed after it. */
  <T extends Activity> T start(Class<T> type, Intent intent) {
    // The intent must name type, so a test fails here if the app started a different screen; a
    // null intent or component throws.
    assertEquals(type.getName(), intent.getComponent().getClassName());
    // setup drives the new screen through create, start, post-create, resume and visible.
    ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
    screens.add(started);
    return started.get();
  }

  void launch(String url) {
    // The launcher intent, as a tap on the app icon sends it; with a url it becomes an ACTION_VIEW
    // for that url, as a link opened from elsewhere would.
    Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    if (url != null) {
      intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
    }
    controller = Robolectric.buildActivity(YoutubeVideoWebViewActivity.class, intent).setup();
    home = controller.get();
    idle();
  }

  static android.app.Application app() {
    return org.robolectric.RuntimeEnvironment.getApplication();
  }

  BrowserTabFragment tab() {
    // Whatever tab TabManager2 holds as current; the cast fails if that tab's fragment is not a
    // BrowserTabFragment.
    return (BrowserTabFragment) TabManager2.INSTANCE.getCurrentTab().getFragment();
  }

  VideoWebViewFragment page() {
    // R.id.eq is the container that holds the page fragment among the tab's child fragments.
    return (VideoWebViewFragment) tab().getChildFragmentManager().findFragmentById(R.id.eq);
  }

  WebView webView() {
    // The WebView is taken as the first child of R.id.ep.
    return (WebView) ((ViewGroup) page().getView().findViewById(R.id.ep)).getChildAt(0);
  }

  int windows() {
    // Counts the views added through the home's window manager, as Robolectric's shadow records
    // them.
    return ((ShadowWindowManagerImpl) Shadow.extract(home.getWindowManager())).getViews().size();
  }

  String address() {
    // R.id.vj inside the toolbar's address bar holds the text that is shown.
    return ((TextView) tab().getView().findViewById(R.id.tab_nav_address).findViewById(R.id.vj)).getText().toString();
  }

  /** What the WebView tells its clients while it loads url. */
  static void playPage(WebView web, String url) {
    ShadowWebView shadow = shadowOf(web);
    // Pushed first, so the WebView's history already holds url when the clients hear of the load.
    shadow.pushEntryToHistory(url);
    shadow.getWebViewClient().onPageStarted(web, url, null);
    // 60 and then 100 give a progress listener one step part way and one at the end.
    shadow.getWebChromeClient().onProgressChanged(web, 60);
    shadow.getWebViewClient().doUpdateVisitedHistory(web, url, false);
    // The title passed on is whatever the shadow returns for getTitle, since Robolectric's WebView
    // parses no page.
    shadow.getWebChromeClient().onReceivedTitle(web, web.getTitle());
    shadow.getWebChromeClient().onProgressChanged(web, 100);
    shadow.getWebViewClient().onPageFinished(web, url);
    idle();
  }

  /** Presses a button of the dialog shown last (the app's dialogs are platform or AppCompat ones). */
  static void pressDialogButton(int which) {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // A platform android.app.AlertDialog is not an androidx one, so each kind is cast to its own
    // class; any other dialog type throws ClassCastException.
    Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
        : ((android.app.AlertDialog) dialog).getButton(which);
    button.performClick();
    idle();
  }

  static void idle() {
    // Runs every task queued on the main looper, including tasks posted while it runs; under
    // Robolectric's paused looper no main-thread work runs otherwise.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Lets background work that shows nothing end (a bounded wait of half a second). */
  static void settle() throws InterruptedException {
    // 20 rounds of 25 ms make the half second.
    for (int i = 0; i < 20; i++) {
      idle();
      Thread.sleep(25);
    }
    idle();
  }

  /** Idles the main looper until the condition holds (background work runs on real threads). */
  static void waitFor(BooleanSupplier condition) {
    // A 20 s deadline; the condition is tested before each round, so one that already holds
    // returns after a single idle.
    for (long end = System.currentTimeMillis() + 20_000;
        System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
      idle();
      try {
        Thread.sleep(25);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    // One last idle and check: a condition that came true during the final sleep still passes, and
    // otherwise the test fails with "timed out".
    idle();
    assertTrue("timed out", condition.getAsBoolean());
  }
}
