/*
 * Robolectric tests that follow each browser job from the launched home activity: opening pages
 * and walking back, tabs and the tab switcher, the speed dial, bookmarks, visit history, search
 * with hot queries, the partner hand-off, and page timing with the URL filter. Intents the app
 * starts for itself are caught from the shadow activity and handed back through
 * controller.newIntent, so each page reaches the tab by the app's own route. Config values,
 * preferences and server pages are set before the step that reads them. waitFor or idle lets
 * posted and background work finish before asserting. TabManager2.INSTANCE is shared, so a restart
 * destroys the activity and releases the tab list before launching again.
 */
package com.mobiu.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.ads.Analytics;
import app.ads.AnalyticsServer;
import app.ads.BookmarkManager;
import app.ads.SearchFragment;
import app.ads.SpeeddialFragment;
import app.ads.TabManager2;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.search.ActionBarSearchView;
import com.alvatix.premium.search.HotQueriesActivity;
import com.alvatix.premium.sites.BookmarkActivity;
import com.alvatix.premium.web.history.HistoryActivity;
import com.alvatix.premium.webview.tab.WebTabsActivity;
import com.brarofen.base.utils.RxBus;
import com.miterix.menu.HistoryMenu;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The browser's jobs, each from the launcher's activity along the app's own route.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest extends BrowserTestBase {
  /** A VIEW intent, a tapped link and NavigationManager open pages in the tab; back walks back. */
  @Test
  public void pagesOpenInTheCurrentTabAndBackWalksTheirHistory() {
    String first = server.url("/first.html");
    // first uses server.url's host form and second uses localhost, so the address bar can be
    // checked against two different hosts.
    String second = "http://localhost:" + server.port() + "/second.html";
    launch(first);
    WebView web = webView();
    assertEquals(first, shadowOf(web).getLastLoadedUrl());
    ProgressBar progress = page().getView().findViewById(R.id.t9);
    // The history entry, onPageStarted and the progress values are fed by hand, as a real load
    // would report them.
    shadowOf(web).pushEntryToHistory(first);
    shadowOf(web).getWebViewClient().onPageStarted(web, first, null);
    shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
    assertEquals(View.VISIBLE, progress.getVisibility());
    assertEquals(40, progress.getProgress());
    // At 100 the bar becomes INVISIBLE, which keeps its space, rather than GONE.
    shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
    assertEquals(View.INVISIBLE, progress.getVisibility());
    assertEquals("127.0.0.1", address());

    // a link tapped in the page stays in the WebView
    assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, second));
    playPage(web, second);
    assertEquals("localhost", address());

    // The NavigationManager page comes back as an intent; replayed, it loads in the same tab and
    // the same WebView, with no new tab.
    NavigationManager.openYoutubeVideo(home, server.url("/third.html"), "Third", false, "test");
    Intent next = shadowOf(home).getNextStartedActivity();
    controller.newIntent(next);
    idle();
    assertEquals(1, TabManager2.INSTANCE.tabCount());
    assertSame(web, webView());
    assertEquals(server.url("/third.html"), shadowOf(web).getLastLoadedUrl());
    playPage(web, server.url("/third.html"));

    // Back walks third, then second, then first inside the WebView without closing the tab.
    home.onBackPressed();
    assertEquals(second, web.getUrl());
    home.onBackPressed();
    assertEquals(first, web.getUrl());
    assertEquals(1, TabManager2.INSTANCE.tabCount());

    // with two tabs back closes the current one; on the last one it shows the exit overlay
    home.findViewById(R.id.oz).performClick();
    idle();
    assertEquals(2, TabManager2.INSTANCE.tabCount());
    home.onBackPressed();
    idle();
    assertEquals(1, TabManager2.INSTANCE.tabCount());
    // The overlay is a window added through the WindowManager, so it sits at index windows, the
    // old count, in the shadow's view list.
    int windows = windows();
    home.onBackPressed();
    assertEquals(windows + 1, windows());
    assertFalse(home.isFinishing());
    // the ad stand-in has no fill: Exit still shows and leaves
    idle();
    View exit = ((ShadowWindowManagerImpl) Shadow.extract(home.getWindowManager())).getViews().get(windows)
        .findViewById(R.id.hb);
    assertTrue(exit.isShown());
    // Clicking R.id.hb removes that window and finishes the home.
    exit.performClick();
    assertEquals(windows, windows());
    assertTrue(home.isFinishing());
  }

  /** Tabs from the menu and a link's long-press menu, the tab switcher, incognito (bus 2000). */
  @Test
  public void tabsOpenSwitchCloseAndReset() {
    String first = server.url("/first.html");
    String second = server.url("/second.html");
    launch(first);
    WebView web = webView();
    playPage(web, first);
    TabManager2.Tab firstTab = TabManager2.INSTANCE.getCurrentTab();

    longPressLink(web, second, 1); // open in a background tab
    assertEquals(2, TabManager2.INSTANCE.tabCount());
    // The background tab raises the count to 2 but keeps firstTab current.
    assertSame(firstTab, TabManager2.INSTANCE.getCurrentTab());
    longPressLink(web, second, 2); // copy
    assertEquals(second, ((ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE))
        .getPrimaryClip().getItemAt(0).getText().toString());
    longPressLink(web, second, 0); // open in a new tab
    assertEquals(3, TabManager2.INSTANCE.tabCount());
    // The new tab goes at the end, index 2, and becomes current; the tab-count view reads 3.
    assertEquals(2, TabManager2.INSTANCE.getCurrentIndex());
    assertEquals(second, shadowOf(webView()).getLastLoadedUrl());
    assertEquals("3", ((TextView) tab().getView().findViewById(R.id.tab_nav_tabs)).getText().toString());
    playPage(webView(), second);

    // incognito: the bus event switches the current tab, and a new tab from the menu follows it
    RxBus.getInstance().send(2000, true, null);
    idle();
    assertEquals(View.VISIBLE, tab().getView().findViewById(R.id.zr).getVisibility());
    home.findViewById(R.id.oz).performClick();
    idle();
    // The new tab follows incognito: four tabs in all, the newest incognito and on the speed dial.
    assertEquals(4, TabManager2.INSTANCE.tabCount());
    assertNull(home.findViewById(R.id.av)); // the top bar shows no address, as at the first start
    assertTrue(TabManager2.INSTANCE.getCurrentTab().isIncognito());
    assertTrue(tab().getChildFragmentManager().findFragmentById(R.id.eq) instanceof SpeeddialFragment);

    // the tab switcher: a card shows its tab, a close button closes it, "reset" leaves one new tab
    WebTabsActivity tabs = openTabSwitcher();
    RecyclerView grid = tabs.findViewById(R.id.tv);
    assertEquals(4, grid.getAdapter().getItemCount());
    // Card 0 is firstTab; clicking it makes that tab current.
    grid.findViewHolderForAdapterPosition(0).itemView.performClick();
    idle();
    assertSame(firstTab, TabManager2.INSTANCE.getCurrentTab());
    backFromTabSwitcher(tabs);
    assertFalse(tab().isHidden());
    assertEquals(3, tabFragments()); // the background tab makes its fragment when first shown

    // a closed tab's fragment leaves the home
    TabManager2.Tab closed = TabManager2.INSTANCE.getTabs().get(2);
    tabs = openTabSwitcher();
    grid = tabs.findViewById(R.id.tv);
    grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.web_tab_close).performClick();
    idle();
    assertEquals(3, TabManager2.INSTANCE.tabCount());
    assertEquals(3, grid.getAdapter().getItemCount());
    tabs.findViewById(R.id.bg).performClick();
    backFromTabSwitcher(tabs);
    assertFalse(closed.getFragment().isAdded());
    // Three tabs remain but only two fragments, first's and the incognito tab's, because the
    // background tab has never been shown.
    assertEquals(2, tabFragments());

    tabs = openTabSwitcher();
    // Item 1 of the popup from R.id.po, titled R.string.dh, leaves one tab with no address and the
    // speed dial.
    tabs.findViewById(R.id.po).performClick();
    PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
    assertEquals(tabs.getString(R.string.dh), more.getMenu().getItem(1).getTitle().toString());
    more.getMenu().performIdentifierAction(1, 0);
    idle();
    assertEquals(1, TabManager2.INSTANCE.tabCount());
    backFromTabSwitcher(tabs);
    assertNull(home.findViewById(R.id.av));
    assertEquals(1, tabFragments());
    assertTrue(tab().getChildFragmentManager().findFragmentById(R.id.eq) instanceof SpeeddialFragment);
  }

  /** The home tab's speed dial comes from the speed-dial config; a tap opens the site. */
  @Test
  public void speedDialShowsTheConfiguredSitesAndOpensThem() throws Exception {
    String news = server.url("/first.html");
    String video = "http://localhost:" + server.port() + "/second.html";
    // A speed dial config with two sites and a bookmark config with one are written together.
    remoteConfig("speedail_config", "{\"version\":\"" + System.nanoTime() + "\",\"speedDials\":["
        + "{\"title\":\"News\",\"url\":\"" + news + "\",\"backgroundColor\":\"#3366CC\"},"
        + "{\"title\":\"Video\",\"url\":\"" + video + "\"}]}",
        "bookmark_config", bookmarkConfig("Other", server.url("/third.html")));
    launch(null);
    RecyclerView grid = (RecyclerView) tab().getChildFragmentManager().findFragmentById(R.id.eq).getView();
    // The configured sites arrive after launch, hence waitFor. Position 1 is Video, in config
    // order.
    waitFor(() -> grid.getAdapter().getItemCount() == 2);
    layout(grid);
    TextView title = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.speeddial_title);
    assertEquals("Video", title.getText().toString());

    // from the bookmarks a site is added to the speed dial and taken out again
    NavigationManager.openAddBookmark(home);
    BookmarkActivity bookmarks = start(BookmarkActivity.class, shadowOf(home).getNextStartedActivity());
    waitFor(() -> bookmarkRows(bookmarks).size() == 2);
    // Row 0 is the config header, so row 1 is the third.html bookmark. Its add view toggles the
    // speed dial from 2 sites to 3, then back to 2.
    View add = bookmarkRows(bookmarks).get(1).findViewById(R.id.bookmark_add);
    add.performClick();
    idle();
    assertEquals(3, grid.getAdapter().getItemCount());
    add.performClick();
    idle();
    assertEquals(2, grid.getAdapter().getItemCount());
    bookmarks.finish();

    layout(grid);
    // Tapping Video starts a VIEW intent of its URL, which, replayed, loads in the tab.
    grid.findViewHolderForAdapterPosition(1).itemView.performClick();
    Intent open = shadowOf(home).getNextStartedActivity();
    assertEquals(video, open.getDataString());
    controller.newIntent(open);
    idle();
    assertEquals(video, shadowOf(webView()).getLastLoadedUrl());
  }

  /**
   * The address bar's star bookmarks the page; the bookmark screen lists the config's
   * bookmarks under their header and the user's, opens, deletes and adds to the speed dial; the
   * bookmarks outlast a restart.
   */
  @Test
  public void bookmarksAreAddedListedOpenedDeletedAndKept() throws Exception {
    String first = server.url("/first.html");
    String other1 = "http://localhost:" + server.port() + "/second.html";
    String other2 = "http://localhost:" + server.port() + "/third.html";
    // Two config bookmarks under the Partners header, plus the starred page, make four rows, with
    // the user's bookmark last.
    remoteConfig("bookmark_config", bookmarkConfig("Partners", other1, other2));
    launch(first);
    playPage(webView(), first);

    ImageView star = home.findViewById(R.id.y5);
    assertFalse(star.isSelected());
    star.performClick();
    AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
    // Confirming the editor without changes bookmarks the page and selects the star.
    editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertTrue(star.isSelected());

    BookmarkActivity bookmarks = openBookmarks();
    waitFor(() -> bookmarkRows(bookmarks).size() == 4);
    List<View> rows = bookmarkRows(bookmarks);
    assertEquals(bookmarks.getString(R.string.c4), title(rows.get(0)));
    assertEquals(first, title(rows.get(3)));

    // select one of the config's bookmarks: add it to the speed dial, then delete it (confirmed)
    rows.get(1).findViewById(R.id.bookmark_icon).performClick();
    bookmarks.findViewById(R.id.oj).performClick();
    idle();
    // The toast formats R.string.a79 with the number added, 1.
    assertEquals(String.format(bookmarks.getString(R.string.a79), 1), ShadowToast.getTextOfLatestToast());
    assertTrue(BookmarkManager.getInstance(bookmarks).isInSpeeddial(other1));
    // Row 1 is selected again, and after R.id.op and a confirmed dialog, three rows remain:
    // header, other2 and first.
    bookmarkRows(bookmarks).get(1).findViewById(R.id.bookmark_icon).performClick();
    bookmarks.findViewById(R.id.op).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    rows = bookmarkRows(bookmarks);
    assertEquals(3, rows.size());
    assertEquals(other2, title(rows.get(1)));

    // a tap opens the bookmark in the browser
    rows.get(2).findViewById(R.id.bookmark_title).performClick();
    assertEquals(first, shadowOf(bookmarks).getNextStartedActivity().getDataString());
    assertTrue(bookmarks.isFinishing());

    // after a restart (a new process: a new bookmark store) the bookmarks are still there
    controller.pause().stop().destroy();
    TabManager2.INSTANCE.release();
    forgetBookmarkStore();
    launch(first);
    playPage(webView(), first);
    star = home.findViewById(R.id.y5);
    // The reloaded page's star is selected again, and the list still shows three rows.
    assertTrue(star.isSelected());
    BookmarkActivity again = openBookmarks();
    waitFor(() -> bookmarkRows(again).size() == 3);

    // the star takes the page out of the bookmarks
    star.performClick();
    idle();
    assertFalse(star.isSelected());
    assertEquals(2, bookmarkRows(again).size());
  }

  /** Visited pages are recorded and listed by day from the tab bar's history button. */
  @Test
  public void visitedPagesAreListedByDayDeletedAndOpened() {
    // the framework's clock (which tells today from yesterday) shows the time the app records
    SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    String first = server.url("/first.html");
    String second = server.url("/second.html");
    launch(first);
    playPage(webView(), first);
    playPage(webView(), second);
    waitFor(() -> visits() == 2);
    // The app's history.db is opened directly to add rows for earlier days. The values are url,
    // title and time, in the table's column order.
    SQLiteDatabase history = SQLiteDatabase.openDatabase(home.getDatabasePath("history.db").getPath(), null,
        SQLiteDatabase.OPEN_READWRITE);
    // two visits of earlier days
    long day = 24 * 3600 * 1000L;
    history.execSQL("INSERT INTO history VALUES (?, ?, ?)", new Object[] {server.url("/y"), "Yesterday's", System.currentTimeMillis() - day});
    history.execSQL("INSERT INTO history VALUES (?, ?, ?)", new Object[] {server.url("/e"), "Older", System.currentTimeMillis() - 5 * day});

    // The history button is the first HistoryMenu view under the tab.
    View button = views(tab().getView(), HistoryMenu.class).get(0);
    button.performClick();
    HistoryActivity list = start(HistoryActivity.class, shadowOf(home).getNextStartedActivity());
    RecyclerView rows = (RecyclerView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
    // today's group opens: its title, its two pages (latest first), then the other titles
    waitFor(() -> rows.getAdapter().getItemCount() == 5);
    layout(rows);
    assertEquals(list.getString(R.string.today), text(rows, 0, R.id.title));
    assertEquals(second, text(rows, 1, R.id.url));
    assertEquals(first, text(rows, 2, R.id.url));
    // Position 3 is the yesterday group's title. Its icon opens the group, giving 6 items with
    // Yesterday's page at position 4.
    rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.icon).performClick();
    layout(rows);
    assertEquals(6, rows.getAdapter().getItemCount());
    assertEquals("Yesterday's", text(rows, 4, R.id.title));

    // delete a row, then open one
    rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.delete).performClick();
    waitFor(() -> rows.getAdapter().getItemCount() == 5);
    assertEquals(3, visits());
    layout(rows);
    // Position 1 is second; tapping it starts a VIEW of its URL and finishes the list.
    rows.findViewHolderForAdapterPosition(1).itemView.performClick();
    assertEquals(second, shadowOf(list).getNextStartedActivity().getDataString());
    assertTrue(list.isFinishing());
    history.close();
  }

  /**
   * The address panel opens the search screen with the hot queries of the content config's
   * url (heaviest first); a picked or typed query loads the search page; a result opens in the tab.
   */
  @Test
  public void searchShowsHotQueriesAndOpensResults() {
    // Three hot queries. films has type search_movies and is not listed; the two VIDEOS queries
    // are ordered by weight, dogs (5) before cats (1).
    server.page("/hot-queries", "{\"queriesList\":[{\"query\":\"cats\",\"type\":\"VIDEOS\",\"weight\":1},"
        + "{\"query\":\"dogs\",\"type\":\"VIDEOS\",\"weight\":5},{\"query\":\"films\",\"type\":\"search_movies\",\"weight\":9}]}");
    app().getSharedPreferences("pref.content_config", 0).edit()
        .putString("key.hot_query_web_url", server.url("/hot-queries"))
        .putString("key.search_page_url", server.url("/cse-search.html")).commit();
    launch(server.url("/first.html"));

    // Clicking R.id.vj inside tab_nav_address starts the search activity, which start() then runs
    // from that intent.
    tab().getView().findViewById(R.id.tab_nav_address).findViewById(R.id.vj).performClick();
    Intent intent = shadowOf(home).getNextStartedActivity();
    HotQueriesActivity search = start(HotQueriesActivity.class, intent);
    ListView hot = search.findViewById(R.id.hot_queries_list);
    waitFor(() -> hot.getAdapter() != null);
    assertEquals(2, hot.getAdapter().getCount());
    assertEquals("dogs", hot.getAdapter().getItem(0));
    // Picking dogs loads the search page with gsc.q=dogs in the results fragment's WebView.
    hot.performItemClick(null, 0, 0);
    idle();
    SearchFragment results = (SearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.hot_queries_results);
    WebView web = results.getWebView();
    assertEquals(server.url("/cse-search.html") + "?gsc.q=dogs", shadowOf(web).getLastLoadedUrl());

    ActionBarSearchView box = search.findViewById(R.id.hot_queries_search);
    ((TextView) box.findViewById(R.id.v_)).setText("red birds");
    box.findViewById(R.id.kv).performClick();
    idle();
    assertEquals(server.url("/cse-search.html") + "?gsc.q=red%20birds", shadowOf(web).getLastLoadedUrl());

    // a result link leaves the search page for the browser
    String result = server.url("/third.html");
    // Unlike the search engine's redirect, a result link returns true and leaves through an
    // app-wide intent; replayed, that intent loads in the tab.
    assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, result));
    Intent open = shadowOf(app()).getNextStartedActivity();
    assertEquals(result, open.getDataString());
    controller.newIntent(open);
    idle();
    assertEquals(result, shadowOf(webView()).getLastLoadedUrl());
  }

  /**
   * With the guide config on, a web page opened in the app goes on to the installed partner
   * browser; without the partner the install dialog leads to the store.
   */
  @Test
  public void webPagesGoOnToThePartnerBrowserOrItsInstallDialog() throws Exception {
    // The guide lists only com.partner.browser:20, with English title and button texts that the
    // dialog shows.
    remoteConfig("strong_guide_config", "{\"open\":true,\"packageName\":\"com.partner.browser\",\"minSdkVersion\":21,"
        + "\"bootablePackages\":[\"com.partner.browser:20\"],\"browser\":{\"title\":{\"texts\":{\"en\":\"Try it\"}},"
        + "\"button\":{\"texts\":{\"en\":\"Install\"}}}}");
    String page = server.url("/first.html");
    launch(page);
    assertFalse(home.isFinishing());
    Dialog guide = ShadowDialog.getLatestDialog();
    assertEquals("Try it", ((TextView) guide.findViewById(R.id.download_guide_title)).getText().toString());
    Button install = guide.findViewById(R.id.download_guide_button);
    assertEquals("Install", install.getText().toString());
    // With no partner installed, Install opens the store's package with the partner as the id
    // parameter.
    install.performClick();
    Intent store = shadowOf(home).getNextStartedActivity();
    assertEquals("com.android.vending", store.getPackage());
    assertEquals("com.partner.browser", store.getData().getQueryParameter("id"));

    // The activity is torn down and the tab list released before the partner is installed at 25,
    // above the entry's 20.
    controller.pause().stop().destroy();
    TabManager2.INSTANCE.release();
    PackageInfo partner = new PackageInfo();
    partner.packageName = "com.partner.browser";
    partner.versionCode = 25;
    shadowOf(app().getPackageManager()).installPackage(partner);
    launch(page);
    // The relaunch passes the page straight on as a VIEW for the partner's package and finishes.
    Intent handOff = shadowOf(home).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, handOff.getAction());
    assertEquals("com.partner.browser", handOff.getPackage());
    assertEquals(page, handOff.getDataString());
    assertTrue(home.isFinishing());
  }

  /**
   * On the page's first title the timing script goes in; its prompt's times are reported to
   * the analytics server. The url filter rewrites a link of its hosts once, and the tab loads that.
   */
  @Test
  public void pagesAreTimedAndFilteredLinksRewritten() throws Exception {
    AnalyticsServer analytics = new AnalyticsServer();
    app().getSharedPreferences("pref.switches", 0).edit()
        .putString("key.analytics_server_url", analytics.getUrl()).commit();
    String page = server.url("/first.html");
    launch(page);
    WebView web = webView();
    shadowOf(web).pushEntryToHistory(page);
    WebChromeClient chrome = shadowOf(web).getWebChromeClient();
    // The first title injects the timing script, whose source contains prompt('pagetime:'.
    chrome.onReceivedTitle(web, "First");
    String script = shadowOf(web).getLastEvaluatedJavascript();
    assertTrue(script, script.contains("prompt('pagetime:'"));
    // Evaluating 0 marks the last script. A second title leaves that mark in place, so the script
    // goes in only once.
    web.evaluateJavascript("0", null);
    chrome.onReceivedTitle(web, "First again");
    assertEquals("0", shadowOf(web).getLastEvaluatedJavascript());

    String[] confirmed = new String[1];
    // The result's receiver keeps the string the prompt was confirmed with.
    JsPromptResult result = new JsPromptResult(done -> confirmed[0] = ((JsPromptResult) done).getStringResult());
    // pagetime:120,340 is consumed and confirmed with its default value ok. 120 is reported as
    // dom_ready_time and 340 as load_time.
    assertTrue(chrome.onJsPrompt(web, page, "pagetime:120,340", "ok", result));
    assertEquals("ok", confirmed[0]);
    Analytics.getInstance().flush();
    waitFor(() -> !timings(analytics, page).isEmpty());
    JSONObject timing = timings(analytics, page).get(0).getJSONObject("properties");
    assertEquals(120, timing.getLong("dom_ready_time"));
    assertEquals(340, timing.getLong("load_time"));
    analytics.stop();

    // a link to one of the filter's hosts is loaded once, rewritten
    String link = "http://www.media-app.example/a?b=1";
    assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
    // At most 20 main-looper tasks run, one at a time, until the last loaded URL changes from
    // page, so the test ends even if the load never comes.
    for (int i = 0; i < 20 && page.equals(shadowOf(web).getLastLoadedUrl()); i++) {
      shadowOf(Looper.getMainLooper()).runOneTask();
    }
    assertEquals(link + "&pn=" + home.getPackageName(), shadowOf(web).getLastLoadedUrl());
  }
}
