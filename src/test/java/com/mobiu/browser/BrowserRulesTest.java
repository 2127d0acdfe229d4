/*
 * Robolectric tests of the browser's edge rules: tab closing, tab-bar buttons, orientation and
 * snapshots, links of other schemes, SSL prompts, downloads, full-screen video and file choosing,
 * incognito for listed sites, bookmarks, speed-dial layout, search, the partner hand-off, and page
 * timing with the URL filter. Each test starts the home activity through the base class's launch.
 * It then drives the WebView's clients, the views and the dialogs directly, and idles the main
 * looper so that posted work lands before the asserts run. TabManager2.INSTANCE is a singleton
 * shared across launches, so relaunch releases it and clears Robolectric's dialog record before
 * starting again.
 */
package com.mobiu.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.ads.Analytics;
import app.ads.AnalyticsServer;
import app.ads.ChooseFormatFragment;
import app.ads.SearchFragment;
import app.ads.ShareUrlFragment;
import app.ads.SpeeddialFragment;
import app.ads.TabManager2;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.log.ReportPropertyBuilder;
import com.alvatix.premium.search.HotQueriesActivity;
import com.alvatix.premium.sites.BookmarkActivity;
import com.alvatix.premium.webview.tab.WebTabsActivity;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules, branches and error paths the browser's jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserRulesTest extends BrowserTestBase {

  /** A page opened over the speed dial goes back to it; closing tabs shows a neighbour or a new tab. */
  @Test
  public void tabsGoBackToTheSpeedDialAndCloseToANeighbour() {
    // launch(null) opens no page, so the tab's R.id.eq container must hold the speed dial.
    launch(null);
    assertTrue(tab().getChildFragmentManager().findFragmentById(R.id.eq) instanceof SpeeddialFragment);
    // The page arrives as an intent the home starts for itself. Handing that intent back through
    // controller.newIntent replays the app's own route, so the page opens over the speed dial in
    // the same tab.
    NavigationManager.openYoutubeVideo(home, server.url("/first.html"), null, false, "test");
    controller.newIntent(shadowOf(home).getNextStartedActivity());
    idle();
    assertNotNull(page());
    playPage(webView(), server.url("/first.html"));
    assertNotNull(home.findViewById(R.id.av));
    // Back from the first page of a tab opened over the speed dial returns to the speed dial
    // instead of leaving, and the tab count stays at 1.
    home.onBackPressed();
    idle();
    assertNull(home.findViewById(R.id.av)); // the bar as at the first start, no page's address
    assertEquals(1, TabManager2.INSTANCE.tabCount());
    assertTrue(tab().getChildFragmentManager().findFragmentById(R.id.eq) instanceof SpeeddialFragment);

    // three tabs (the switcher's add button opens one and leaves); closing the current last one
    // shows the one before it
    for (int i = 0; i < 2; i++) {
      // Two passes add two tabs, giving three. Each pass returns to the home before the next, so
      // every new tab opens from the home.
      WebTabsActivity tabs = openTabSwitcher();
      tabs.findViewById(R.id.at).performClick();
      idle();
      backFromTabSwitcher(tabs);
      assertNull(home.findViewById(R.id.av)); // no page's address over the new tab
    }
    assertEquals(3, TabManager2.INSTANCE.tabCount());
    // Of the tabs [first, second, third], index 1 is the one expected to become current when the
    // current last tab closes.
    TabManager2.Tab middle = TabManager2.INSTANCE.getTabs().get(1);
    WebTabsActivity tabs = openTabSwitcher();
    RecyclerView grid = tabs.findViewById(R.id.tv);
    // Position 2 is the current, last tab; closing it selects its neighbour before it, the middle
    // tab.
    grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.web_tab_close).performClick();
    idle();
    assertSame(middle, TabManager2.INSTANCE.getCurrentTab());
    // closing another tab keeps the current one; closing the only tab leaves a new speed-dial tab
    for (int closed = 0; closed < 2; closed++) {
      // The grid is laid out again before each lookup because closing changed the adapter, and
      // view holders exist only for laid-out positions.
      layout(grid);
      grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.web_tab_close).performClick();
      idle();
      assertEquals(1, TabManager2.INSTANCE.tabCount());
      // Trace from [t0, middle] with middle current. Pass 0 closes t0, leaving [middle] with
      // middle still current, so the check is true == true. Pass 1 closes middle itself, which
      // leaves one new tab, so the check is false == false.
      assertEquals(closed == 0, middle == TabManager2.INSTANCE.getCurrentTab());
    }
    // After clicking R.id.bg and returning, the home must hold a single tab fragment, and that
    // fragment must show the speed dial.
    tabs.findViewById(R.id.bg).performClick();
    backFromTabSwitcher(tabs);
    assertEquals(1, tabFragments());
    assertTrue(tab().getChildFragmentManager().findFragmentById(R.id.eq) instanceof SpeeddialFragment);
  }

  /** The tab bar's back and forward walk the page's history, refresh reloads and share offers the page. */
  @Test
  public void tabBarButtonsWalkReloadAndShare() {
    String first = server.url("/first.html");
    String second = server.url("/second.html");
    launch(first);
    WebView web = webView();
    playPage(web, first);
    View bar = tab().getView();
    // With one history entry there is nothing to go back to, so back starts disabled; playing a
    // second page enables it.
    assertFalse(bar.findViewById(R.id.tab_nav_back).isEnabled());
    playPage(web, second);
    assertTrue(bar.findViewById(R.id.tab_nav_back).isEnabled());
    // Back and forward move along the WebView's history, read through getUrl.
    bar.findViewById(R.id.tab_nav_back).performClick();
    assertEquals(first, web.getUrl());
    bar.findViewById(R.id.tab_nav_forward).performClick();
    assertEquals(second, web.getUrl());
    bar.findViewById(R.id.tab_nav_refresh).performClick();
    // The shadow counts reload calls; exactly one shows that refresh reloads once per click.
    assertEquals(1, shadowOf(web).getReloadInvocations());
    bar.findViewById(R.id.tab_nav_share).performClick();
    // The share fragment is added by a transaction, so the looper is idled before the fragments
    // are searched.
    idle();
    assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShareUrlFragment));
  }

  /** The tab bar hides in landscape; the tab's snapshot is taken when the load passes 0, 50 and 100. */
  @Test
  public void tabBarFollowsOrientationAndSnapshotsFollowProgress() {
    launch(server.url("/first.html"));
    View bar = tab().getView().findViewById(R.id.qe);
    // A copy of the current configuration, changed only in orientation, is delivered straight to
    // onConfigurationChanged. The same object is then reused for portrait.
    Configuration landscape = new Configuration(home.getResources().getConfiguration());
    landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
    home.onConfigurationChanged(landscape);
    assertEquals(View.GONE, bar.getVisibility());
    landscape.orientation = Configuration.ORIENTATION_PORTRAIT;
    home.onConfigurationChanged(landscape);
    assertEquals(View.VISIBLE, bar.getVisibility());
    // R.id.zr, which the incognito test expects visible, stays gone on an ordinary tab.
    assertEquals(View.GONE, tab().getView().findViewById(R.id.zr).getVisibility());

    WebView web = webView();
    // Worked trace against the 0/50/100 marks. 10 passes 0, so a snapshot is taken. 30 passes no
    // new mark, so the same bitmap comes back. 60 passes 50, so a new bitmap is taken.
    Bitmap first = progress(web, 10);
    assertNotNull(first);
    assertSame(first, progress(web, 30));
    assertNotSame(first, progress(web, 60));
  }

  /**
   * An intent: link that no app takes opens its fallback page; another scheme asks first and goes
   * to its app; an SSL error asks whether to go on.
   */
  @Test
  public void linksOfOtherSchemesAndSslErrorsAskOrFallBack() {
    launch(server.url("/first.html"));
    WebView web = webView();
    WebViewClient client = shadowOf(web).getWebViewClient();
    String fallback = server.url("/second.html");
    // With activity checking on, Robolectric throws when no activity resolves an intent. The
    // absent com.absent.app package therefore sends the code down its fallback path, and checking
    // is turned off again right after.
    shadowOf(app()).checkActivities(true);
    assertTrue(client.shouldOverrideUrlLoading(web, "intent://scan/#Intent;scheme=zxing;package=com.absent.app;"
        + "S.browser_fallback_url=" + Uri.encode(fallback) + ";end"));
    shadowOf(app()).checkActivities(false);
    // The fallback URL comes back as an intent the home starts for itself; replaying it loads that
    // page in the WebView.
    Intent open = shadowOf(home).getNextStartedActivity();
    assertEquals(fallback, open.getDataString());
    controller.newIntent(open);
    idle();
    assertEquals(fallback, shadowOf(web).getLastLoadedUrl());

    // For market: the override returns true but starts nothing until the dialog's positive button
    // is pressed.
    assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=com.other"));
    assertNull(shadowOf(app()).getNextStartedActivity());
    pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    assertEquals("market://details?id=com.other", shadowOf(app()).getNextStartedActivity().getDataString());

    // A one-slot array lets the anonymous handler record which answer the dialog gave.
    String[] answer = new String[1];
    SslErrorHandler handler = new SslErrorHandler() {
      @Override
      public void proceed() {
        answer[0] = "proceed";
      }

      @Override
      public void cancel() {
        answer[0] = "cancel";
      }
    };
    // A null certificate is enough, since only the dialog's choice is checked.
    SslError error = new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, fallback);
    client.onReceivedSslError(web, handler, error);
    pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
    assertEquals("cancel", answer[0]);
    // The same error is raised a second time, with a new dialog, so that both answers are covered.
    client.onReceivedSslError(web, handler, error);
    pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    assertEquals("proceed", answer[0]);
  }

  /** A download the page starts: media goes to the format chooser, anything else to another app. */
  @Test
  public void pageDownloadsOfMediaGoToTheChooserOthersToAnotherApp() {
    launch(server.url("/first.html"));
    WebView web = webView();
    playPage(web, server.url("/first.html"));
    DownloadListener downloads = shadowOf(web).getDownloadListener();
    // A PDF with an empty content disposition is not treated as media. Its URL goes to an outside
    // app in a new task, and no chooser appears.
    downloads.onDownloadStart(server.url("/doc.pdf"), "agent", "", "application/pdf", 10);
    idle();
    Intent external = shadowOf(home).getNextStartedActivity();
    assertEquals(server.url("/doc.pdf"), external.getDataString());
    assertTrue((external.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    assertNull(home.getSupportFragmentManager().findFragmentByTag("choose_format"));

    // video/mp4 is treated as media: no activity starts, and the chooser is added under the tag
    // choose_format.
    downloads.onDownloadStart(server.url("/clip.mp4"), "agent", "", "video/mp4", 1000);
    idle();
    assertNull(shadowOf(home).getNextStartedActivity());
    ChooseFormatFragment chooser = (ChooseFormatFragment) home.getSupportFragmentManager().findFragmentByTag("choose_format");
    // Back on the chooser closes it.
    chooser.getPopupView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    idle();
    assertNull(home.getSupportFragmentManager().findFragmentByTag("choose_format"));
  }

  /**
   * A page's full-screen video covers the window (one at a time) and hides the tab bar until it
   * ends; the file chooser answers the page with the files picked, or with none when cancelled.
   */
  @Test
  public void fullScreenVideoAndFileChooserAnswerThePage() {
    launch(server.url("/first.html"));
    WebView web = webView();
    WebChromeClient chrome = shadowOf(web).getWebChromeClient();
    View bar = tab().getView().findViewById(R.id.qe);
    View video = new FrameLayout(home);
    // One flag per custom view records whether that view's hide callback ran.
    boolean[] hidden = new boolean[2];
    chrome.onShowCustomView(video, () -> hidden[0] = true);
    assertSame(home.getWindow().getDecorView(), video.getParent());
    assertEquals(View.GONE, bar.getVisibility());
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, home.getRequestedOrientation());
    // A second custom view while one is showing is refused at once. Its own callback fires, and
    // the first view stays attached.
    chrome.onShowCustomView(new View(home), () -> hidden[1] = true);
    assertTrue(hidden[1]);
    assertFalse(hidden[0]);
    // Hiding calls the first view's callback, detaches it from the decor view, shows the bar again
    // and restores the unspecified orientation.
    chrome.onHideCustomView();
    assertTrue(hidden[0]);
    assertNull(video.getParent());
    assertEquals(View.VISIBLE, bar.getVisibility());
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, home.getRequestedOrientation());

    // chosen[0] holds what the page was answered with: the picked URIs, or null.
    Uri[][] chosen = new Uri[1][];
    ValueCallback<Uri[]> answer = uris -> chosen[0] = uris;
    // A null FileChooserParams is passed; the chooser still starts for a result, wrapped in
    // ACTION_CHOOSER.
    assertTrue(chrome.onShowFileChooser(web, answer, null));
    Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_CHOOSER, request.getAction());
    Intent picked = new Intent();
    // The result carries two URIs in its ClipData. Both must reach the page in order, so index 1
    // is files/2.
    ClipData files = ClipData.newRawUri("a", Uri.parse("content://files/1"));
    files.addItem(new ClipData.Item(Uri.parse("content://files/2")));
    picked.setClipData(files);
    shadowOf(home).receiveResult(request, Activity.RESULT_OK, picked);
    assertEquals(2, chosen[0].length);
    assertEquals(Uri.parse("content://files/2"), chosen[0][1]);
    chrome.onShowFileChooser(web, answer, null);
    // A cancelled result with no data answers the page with null.
    shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    assertNull(chosen[0]);
  }

  /**
   * A page of a secret site (remote config sex_site_list) offers incognito: confirmed, the tab goes
   * incognito, the page leaves the history, and incognito pages are not recorded or asked about.
   */
  @Test
  public void secretSitesGoIncognitoAndLeaveNoHistory() throws Exception {
    // Only the localhost host is listed. The server.url form gives a different host, so the first
    // page is recorded without a prompt, and only the later localhost pages count as secret.
    remoteConfig("sex_site_list", "[\"localhost\"]");
    launch(server.url("/first.html"));
    WebView web = webView();
    playPage(web, server.url("/first.html"));
    String secret = "http://localhost:" + server.port() + "/second.html";
    NavigationManager.openYoutubeVideo(home, secret, null, false, "test");
    controller.newIntent(shadowOf(home).getNextStartedActivity());
    idle();
    playPage(web, secret);
    // Both pages are recorded before the dialog is answered, so visits reaches 2.
    waitFor(() -> visits() == 2);
    // Confirming removes the secret page's visit, leaving 1. It also marks the tab incognito and
    // shows R.id.zr.
    pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    waitFor(() -> visits() == 1);
    assertEquals(View.VISIBLE, tab().getView().findViewById(R.id.zr).getVisibility());
    assertTrue(TabManager2.INSTANCE.getCurrentTab().isIncognito());

    // The latest dialog is kept so that any new prompt would show up as a different object.
    Dialog asked = ShadowDialog.getLatestDialog();
    String third = "http://localhost:" + server.port() + "/third.html";
    NavigationManager.openYoutubeVideo(home, third, null, false, "test");
    controller.newIntent(shadowOf(home).getNextStartedActivity());
    idle();
    playPage(web, third);
    // The same dialog, and visits still at 1 after settling, show that an incognito page neither
    // prompts again nor is recorded.
    assertSame(asked, ShadowDialog.getLatestDialog());
    settle();
    assertEquals(1, visits());
  }

  /**
   * Bookmarks: none shows the empty view; the star's editor adds nothing without a url; a config
   * version is applied once (a deleted config bookmark stays deleted); a non-web bookmark is not
   * opened; adding sites already in the speed dial tells that none was added.
   */
  @Test
  public void bookmarkRules() throws Exception {
    launch(server.url("/first.html"));
    playPage(webView(), server.url("/first.html"));
    BookmarkActivity bookmarks = openBookmarks();
    idle();
    assertEquals(View.VISIBLE, bookmarks.findViewById(R.id.tj).getVisibility());
    assertEquals(View.GONE, bookmarks.findViewById(R.id.mv).getVisibility());
    ImageView star = home.findViewById(R.id.y5);
    star.performClick();
    // The star's editor has two EditText fields. Setting the second to a single space counts as no
    // URL, so confirming adds nothing and the star stays unselected.
    List<View> fields = views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
    ((EditText) fields.get(1)).setText(" ");
    pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    assertFalse(star.isSelected());
    assertEquals(View.VISIBLE, bookmarks.findViewById(R.id.tj).getVisibility());

    String web = server.url("/second.html");
    // The config lists one web and one ftp bookmark; under its header that makes three rows.
    String config = bookmarkConfig("Partners", web, "ftp://files.example/a");
    remoteConfig("bookmark_config", config);
    BookmarkActivity listed = openBookmarks();
    waitFor(() -> bookmarkRows(listed).size() == 3);
    // Row 1, the web bookmark, is selected through its icon and removed after R.id.op and a
    // confirmed dialog.
    bookmarkRows(listed).get(1).findViewById(R.id.bookmark_icon).performClick();
    listed.findViewById(R.id.op).performClick();
    pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    assertEquals(2, bookmarkRows(listed).size());
    // the same config version again: the deleted bookmark does not come back
    BookmarkActivity again = openBookmarks();
    settle();
    List<View> rows = bookmarkRows(again);
    // Reopening with the same config leaves two rows: the header, and the ftp bookmark at index 1.
    assertEquals(2, rows.size());
    assertEquals("ftp://files.example/a", title(rows.get(1)));

    // The ftp bookmark is sent to the speed dial twice. The first pass adds it; the second finds
    // it already there, so the latest toast is R.string.a7_.
    for (int i = 0; i < 2; i++) {
      bookmarkRows(again).get(1).findViewById(R.id.bookmark_icon).performClick();
      again.findViewById(R.id.oj).performClick();
      idle();
    }
    assertEquals(again.getString(R.string.a7_), ShadowToast.getTextOfLatestToast());
    // Tapping the ftp title starts no activity, yet the bookmark screen still finishes.
    bookmarkRows(again).get(1).findViewById(R.id.bookmark_title).performClick();
    assertNull(shadowOf(again).getNextStartedActivity());
    assertTrue(again.isFinishing());
  }

  /**
   * The speed dial's grid takes its columns from the content config's template and overrides; an
   * intent: site that no app takes opens its fallback page in the tab; a plain web one for the app
   * starts as it came.
   */
  @Test
  public void speedDialLayoutAndIntentSites() throws Exception {
    String fallback = server.url("/third.html");
    // System.nanoTime gives the config a version no earlier run has used. Entry 0 resolves to no
    // app and has a fallback; entry 1 is an http intent.
    remoteConfig("speedail_config", "{\"version\":\"" + System.nanoTime() + "\",\"speedDials\":["
        + "{\"title\":\"App\",\"url\":\"intent://open/#Intent;scheme=partner;package=com.absent.app;"
        + "S.browser_fallback_url=" + Uri.encode(fallback) + ";end\"},"
        + "{\"title\":\"Site\",\"url\":\"intent://site.example/page#Intent;scheme=http;package=_package.local;end\"}]}");
    SharedPreferences content = app().getSharedPreferences("pref.content_config", 0);
    // The template value middle must give the grid four columns.
    content.edit().putString("key.speeddial_template", "middle").commit();
    launch(null);
    RecyclerView grid = (RecyclerView) tab().getChildFragmentManager().findFragmentById(R.id.eq).getView();
    assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    waitFor(() -> grid.getAdapter().getItemCount() == 2);
    layout(grid);
    // Activity checking is on, so the http intent at position 1 resolves. It is started as a plain
    // VIEW of its http URL with no component.
    shadowOf(app()).checkActivities(true);
    grid.findViewHolderForAdapterPosition(1).itemView.performClick();
    Intent site = shadowOf(home).getNextStartedActivity();
    assertEquals("http://site.example/page", site.getDataString());
    assertNull(site.getComponent()); // the app's two http screens take it alike: not aimed at the format chooser
    // Position 0's partner scheme resolves to no app, so its fallback page comes back as an intent
    // and loads in the tab.
    grid.findViewHolderForAdapterPosition(0).itemView.performClick();
    shadowOf(app()).checkActivities(false);
    Intent open = shadowOf(home).getNextStartedActivity();
    assertEquals(fallback, open.getDataString());
    controller.newIntent(open);
    idle();
    assertEquals(fallback, shadowOf(webView()).getLastLoadedUrl());

    // A column number set in the content config overrides the template for a grid made after it:
    // the new tab's grid has 3 columns.
    content.edit().putInt("key.speeddial_column_num", 3).commit();
    WebTabsActivity tabs = openTabSwitcher();
    tabs.findViewById(R.id.at).performClick();
    backFromTabSwitcher(tabs);
    RecyclerView next = (RecyclerView) tab().getChildFragmentManager().findFragmentById(R.id.eq).getView();
    assertEquals(3, ((GridLayoutManager) next.getLayoutManager()).getSpanCount());
  }

  /**
   * The page's address bar opens the search with the page's address and searches it at once;
   * the search engine's own redirect links stay in the search page; no hot-query url, no list.
   */
  @Test
  public void searchRules() {
    app().getSharedPreferences("pref.content_config", 0).edit()
        .putString("key.search_page_url", server.url("/cse-search.html")).commit();
    String page = server.url("/first.html");
    launch(page);
    playPage(webView(), page);
    EditText address = home.findViewById(R.id.av);
    // After the page plays, the address field holds the full URL.
    assertEquals(page, address.getText().toString());
    address.performClick();
    HotQueriesActivity search = start(HotQueriesActivity.class, shadowOf(home).getNextStartedActivity());
    SearchFragment results = (SearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.hot_queries_results);
    WebView web = results.getWebView();
    // The address is searched at once: the percent-encoded page URL becomes the gsc.q value.
    assertEquals(server.url("/cse-search.html") + "?gsc.q=" + Uri.encode(page), shadowOf(web).getLastLoadedUrl());
    // A google.com/url redirect returns false and starts nothing, so it stays in the search
    // WebView.
    assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.google.com/url?q=x"));
    assertNull(shadowOf(app()).getNextStartedActivity());
    // No hot-query URL is set, so the list stays hidden and gets no adapter.
    assertEquals(View.GONE, search.findViewById(R.id.hot_queries_list).getVisibility());
    assertNull(((ListView) search.findViewById(R.id.hot_queries_list)).getAdapter());
  }

  /**
   * The partner hand-off: off in the config, or above the device's Android, nothing happens; a
   * partner older than its entry's version gets the install dialog; a malformed entry is skipped.
   */
  @Test
  public void partnerGuideRules() throws Exception {
    String page = server.url("/first.html");
    // Only open and minSdkVersion vary between runs through String.format; the package entries
    // stay the same.
    String guide = "{\"open\":%s,\"packageName\":\"com.partner.browser\",\"minSdkVersion\":%d,"
        + "\"bootablePackages\":[\"com.partner.browser\",\"com.partner.browser:20\"],\"browser\":{}}";
    // The partner is installed at versionCode 10, below the 20 in the com.partner.browser:20
    // entry.
    PackageInfo partner = new PackageInfo();
    partner.packageName = "com.partner.browser";
    partner.versionCode = 10;
    shadowOf(app().getPackageManager()).installPackage(partner);
    remoteConfig("strong_guide_config", String.format(guide, false, 21));
    launch(page);
    assertNull(ShadowDialog.getLatestDialog());
    // minSdkVersion 99 is above the device's Android, so even with open true nothing shows and the
    // home keeps running.
    remoteConfig("strong_guide_config", String.format(guide, true, 99));
    relaunch(page);
    assertNull(ShadowDialog.getLatestDialog());
    assertFalse(home.isFinishing());
    // With the guide on and the SDK met, version 10 is under 20, so the install dialog shows and
    // the home stays.
    remoteConfig("strong_guide_config", String.format(guide, true, 21));
    relaunch(page);
    assertNotNull(ShadowDialog.getLatestDialog());
    assertFalse(home.isFinishing());
    // Reinstalling at 20 meets the entry, so the page goes to the partner's package and the home
    // finishes.
    partner.versionCode = 20;
    shadowOf(app().getPackageManager()).installPackage(partner);
    relaunch(page);
    assertEquals("com.partner.browser", shadowOf(home).getNextStartedActivity().getPackage());
    assertTrue(home.isFinishing());
  }

  /**
   * Prompts that are not the timing script's are left to the page; a timing prompt without times
   * is consumed with no report; the url filter leaves other hosts, subdomains and urls that
   * already carry pn= to the WebView.
   */
  @Test
  public void timingPromptsAndUrlFilterRules() throws Exception {
    // A local analytics server collects reports; its URL is stored in the switches preferences
    // before launch.
    AnalyticsServer analytics = new AnalyticsServer();
    app().getSharedPreferences("pref.switches", 0).edit()
        .putString("key.analytics_server_url", analytics.getUrl()).commit();
    String page = server.url("/first.html");
    launch(page);
    WebView web = webView();
    // A history entry and a title are fed by hand so the timing script goes in as it would for a
    // real page.
    shadowOf(web).pushEntryToHistory(page);
    WebChromeClient chrome = shadowOf(web).getWebChromeClient();
    chrome.onReceivedTitle(web, "First");
    JsPromptResult result = new JsPromptResult(done -> { });
    // A prompt that does not start with pagetime: returns false, leaving it to the page.
    assertFalse(chrome.onJsPrompt(web, page, "Your name?", "", result));
    // pagetime:soon carries no numbers. It is still consumed (true) but must produce no timing
    // event.
    assertTrue(chrome.onJsPrompt(web, page, "pagetime:soon", "", result));
    // A Marker event is reported and flushed after the prompt. Waiting for it gives the flush time
    // to reach the server before the timings are checked.
    Analytics.getInstance().report(new ReportPropertyBuilder().setEventName("Marker").setProperty("url", page));
    Analytics.getInstance().flush();
    waitFor(() -> !analytics.getEvents("Marker").isEmpty());
    assertTrue(timings(analytics, page).isEmpty());
    analytics.stop();

    WebViewClient client = shadowOf(web).getWebViewClient();
    // Three links the filter leaves alone: a host not in the filter, the m. subdomain of a
    // filtered host, and a filtered host whose URL already has pn=.
    for (String link : new String[] {"http://www.other.example/a", "http://m.media-app.example/a",
        "http://www.media-app.example/a?pn=x"}) {
      assertFalse(link, client.shouldOverrideUrlLoading(web, link));
    }
  }

  void relaunch(String url) {
    // The activity is torn down and the shared tab list released, so the next launch builds its
    // tabs afresh.
    controller.pause().stop().destroy();
    TabManager2.INSTANCE.release();
    // Clearing Robolectric's dialog record makes getLatestDialog report only dialogs shown after
    // the relaunch.
    ShadowDialog.reset();
    launch(url);
  }

  /** Reports load progress to the tab and waits out the tab's snapshot delay. */
  Bitmap progress(WebView web, int percent) {
    shadowOf(web).getWebChromeClient().onProgressChanged(web, percent);
    // Idling a fixed 300 ms of main-looper time runs only the tasks due within that window,
    // including the snapshot.
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    return TabManager2.INSTANCE.getCurrentTab().getSnapshot();
  }
}
