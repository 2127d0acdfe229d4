/*
 * Drives each sharing path from the app's start: the browser's page share, a library file sent to
 * a file app or as a link, batch shares from the download list, links from a local share-link
 * server, target order by history, and the details passed to the download-and-share popup. Its
 * static helpers are also used by ShareRulesTest: resetShareState must run before anything reads
 * the application, addTarget registers share targets with the package manager, and idle, waitFor,
 * tap, tapNow and pick drive the main looper and the UI. Background work is awaited by polling
 * with waitFor while the main looper runs, so assertions read settled state only. tearDown stops
 * any server a test started.
 */
package com.mobiu.browser;

import static com.mobiu.browser.DownloadsTest.find;
import static com.mobiu.browser.ExtractTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import app.ads.BrowserTabFragment;
import app.ads.DownloadCardModel;
import app.ads.ComponentLocator;
import app.ads.MediaComponent;
import app.ads.MediaLibraryImpl;
import app.ads.MediaManager;
import app.ads.MediaRepository;
import app.ads.ShareAppInfo;
import app.ads.ShareFileData;
import app.ads.ShareFileFragment;
import app.ads.ShareHelper2;
import app.ads.ShareHistory;
import app.ads.ShareTaskFragment;
import app.ads.TabManager2;
import app.ads.TaskStatusUpdater;
import com.alvatix.playlist.download.DownloadListView;
import com.alvatix.playlist.video.AllVideoView;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.activity.MyThingsActivity;
import com.alvatix.premium.activity.YoutubeVideoWebViewActivity;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.dialog.DownloadAndSharePopupFragment;
import com.alvatix.premium.mything.MyThingItem;
import com.alvatix.premium.share.ShareDetailInfo;
import com.alvatix.premium.share.SharePopupFragment;
import com.alvatix.sharelink.ShareLinkServer;
import com.alvatix.taskManager.datasets.TaskInfo;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** Each sharing job from the app's start. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShareTest {
  /**
   * A page address on this machine that the tests pass around as a string; the server tests
   * resolve their own link URLs, never this one.
   */
  static final String PAGE = "http://127.0.0.1:1/clip.html";

  /**
   * Set only by startShareLinkServer; it stays null in tests that use no server, which is why
   * tearDown checks it.
   */
  private ShareLinkServer server;

  @Before
  public void setUp() throws Exception {
    // Runs before anything reads the application.
    resetShareState();
    // The device has room to share files.
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
  }

  @After
  public void tearDown() {
    // TabManager2.INSTANCE is process-wide, so tabs from startApp are cleared after each test.
    TabManager2.INSTANCE.clear();
    if (server != null) {
      server.stop();
    }
  }

  /**
   * Drops what a process keeps once (it would hold an earlier test's application), then builds
   * the application: ShareHelper2's targets, ShareHistory's list, the library, the settings, the
   * download lists.
   */
  static void resetShareState() throws Exception {
    // Nulls every static List field of ShareHelper2, so the target lists are built again from this
    // test's package manager.
    for (Field field : ShareHelper2.class.getDeclaredFields()) {
      if (Modifier.isStatic(field.getModifiers()) && field.getType() == List.class) {
        setStatic(field, null);
      }
    }
    // Each pair names a class and its static field; Class.forName or getDeclaredField throws if a
    // name no longer exists, failing every test at setup.
    for (String[] field : new String[][] {
        {"com.alvatix.premium.configs.Config", "genericPrefs"}, {"com.alvatix.premium.configs.Config", "onlinePrefs"},
        {"app.ads.DownloadManager2", "instance"}, {"app.ads.NotifyManager", "instance"}, {"app.ads.InfoStore", "instance"},
        {"app.ads.TaskStatusUpdater", "dbHelper"}, {"com.alvatix.premium.receiver.ReceiverMonitor", "instance"},
        {"com.brarofen.base.storage.StorageManager", "instance"}, {"app.ads.LocalAlbumCache", "instance"},
        {"app.ads.LocalMediaLoader", "instance"}}) {
      setStatic(Class.forName(field[0]).getDeclaredField(field[1]), null);
    }
    // The application is read only after all of those fields are null, so nothing cleared above
    // can still hold the earlier instance.
    RuntimeEnvironment.getApplication();
    // A fresh MediaLibraryImpl goes into MediaManager's static library, so no media from an
    // earlier test remains.
    setStatic(MediaManager.class.getDeclaredField("library"), new MediaLibraryImpl());
    // Starts every test from an empty saved history.
    ShareHistory.save(new ArrayList<String>());
  }

  /**
   * Writes a static field whatever its access modifier; the null receiver is allowed because the
   * field is static.
   */
  static void setStatic(Field field, Object value) throws Exception {
    field.setAccessible(true);
    field.set(null, value);
  }

  /** Registers an app of the package manager that takes ACTION_SEND(_MULTIPLE) of these types. */
  static ActivityInfo addTarget(String pkg, String label, String... types) throws Exception {
    // The activity is named pkg + ".Share", the component that the sent intents are checked
    // against.
    return addTarget(new ComponentName(pkg, pkg + ".Share"), label, types);
  }

  static ActivityInfo addTarget(ComponentName component, String label, String... types) throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    // Returns the registered entry when the component is already known, so calling again with the
    // same component adds filters to the same activity.
    ActivityInfo info = shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
    // Each target gets a label resource and the stock app icon; ShareRulesTest sets labelRes back
    // to 0 to make one target nameless.
    info.labelRes = android.R.string.ok;
    info.icon = android.R.drawable.sym_def_app_icon;
    info.nonLocalizedLabel = label;
    info.applicationInfo.nonLocalizedLabel = label;
    // One filter per type, each accepting both actions in the default category, so the target
    // matches single and multi-file shares of that type.
    for (String type : types) {
      IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
      filter.addAction(Intent.ACTION_SEND_MULTIPLE);
      filter.addCategory(Intent.CATEGORY_DEFAULT);
      filter.addDataType(type);
      shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }
    return info;
  }

  static void idle() {
    // Runs only what is due now on the main looper; delayed work waits for idleFor.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The browser toolbar's share button, then the popup it opens. */
  static ListView openPageShare(YoutubeVideoWebViewActivity home) {
    // The browser tab fragment is held in the container R.id.jc.
    BrowserTabFragment tab = (BrowserTabFragment) home.getSupportFragmentManager().findFragmentById(R.id.jc);
    tab.getView().findViewById(R.id.tab_nav_share).performClick();
    idle();
    // The popup's root view is the ListView of targets.
    SharePopupFragment popup = (SharePopupFragment) home.getSupportFragmentManager().findFragmentByTag("share_popup");
    return (ListView) popup.getView();
  }

  /** The packages of the popup's rows ("" for a built-in row), in order. */
  static List<String> rows(ListView list) {
    List<String> rows = new ArrayList<>();
    // Adapter items that are not ShareAppInfo are skipped, so the index of a package here counts
    // target rows only.
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      Object item = list.getAdapter().getItem(i);
      if (item instanceof ShareAppInfo) {
        String pkg = ((ShareAppInfo) item).getPackageName();
        rows.add(pkg == null ? "" : pkg);
      }
    }
    return rows;
  }

  /** Taps the row of pkg ("" for the built-in copy-link row). */
  static void pick(ListView list, String pkg) {
    int headers = list.getHeaderViewsCount();
    // indexOf gives -1 for a missing package, making position smaller than headers, so the
    // assertion fails and prints the rows that were there.
    int position = headers + rows(list).indexOf(pkg);
    assertTrue(pkg + " in " + rows(list), position >= headers);
    // The row view comes from the adapter rather than the screen, and the same number is passed as
    // both position and id.
    list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    idle();
  }

  /** Runs the main looper (its clock too, for animations) while background work runs, until done (at most 20 s). */
  static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
    // The condition is checked first; each round then moves the main looper's clock 100 ms and
    // sleeps 20 ms of real time, so posted delays and animations advance while background threads
    // work, and after 20000 ms the assertion fails naming what was awaited.
    for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(20)) {
      assertTrue("waiting for " + what, System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
    // A last idle runs whatever the final round posted.
    idle();
  }

  /** A finished download: its file in the download folder, recorded in the library as the engine does. */
  static File downloaded(String name, String pageUrl) throws Exception {
    File dir = new File(Config.getDownloadRootDir());
    dir.mkdirs();
    File file = new File(dir, name);
    Files.write(file.toPath(), new byte[1000]);
    // Records the finished task through MediaManager, as the download engine does.
    MediaManager.insertTask(new TaskInfo.Builder().setUrl(pageUrl).setTitle(name).setFilePath(file.getPath()).build());
    MediaRepository library = ((MediaComponent) ComponentLocator.getComponent(RuntimeEnvironment.getApplication()))
        .getMediaRepository();
    // The library fills in on another thread; the file's title appearing by path shows the row has
    // been stored.
    waitFor("the download in the library", () -> library.getTitleByPath(file.getPath()).toBlocking().firstOrDefault(null) != null);
    return file;
  }

  /** NavigationManager's route to a My Things page, from the home. */
  static MyThingsActivity openMyThings(YoutubeVideoWebViewActivity home, MyThingItem page) {
    // Under Robolectric navigateToMyThing only records the start intent, so the activity is built
    // from that intent and brought up to resumed by hand.
    NavigationManager.navigateToMyThing(home, page);
    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    MyThingsActivity things = Robolectric.buildActivity(MyThingsActivity.class, next).setup().get();
    idle();
    return things;
  }

  /** Lets the dialog slide in, lays it out and taps the share tile named label (its name is R.id.wr). */
  static void tap(Dialog sheet, String label) {
    // One second of looper time lets the sheet's entry animation finish before layout.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    tapNow(sheet, label);
  }

  static void tapNow(Dialog sheet, String label) {
    View root = sheet.getWindow().getDecorView();
    // Measures and lays out the sheet at 1080x1920 so every tile exists with a size before the
    // search.
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 1080, 1920);
    View tile = named(root, label);
    assertNotNull(label + " in " + sheet, tile);
    // The label itself may have no listener, so the walk climbs to the first ancestor that has
    // one, the tile.
    while (!tile.hasOnClickListeners()) {
      tile = (View) tile.getParent();
    }
    tile.performClick();
    idle();
  }

  static View named(View view, String label) {
    // A match is a view with id R.id.wr, read as a TextView, whose text equals label.
    if (view.getId() == R.id.wr && label.contentEquals(((TextView) view).getText())) {
      return view;
    }
    // Depth-first with children in order, so the first match in layout order wins.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = named(((ViewGroup) view).getChildAt(i), label);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** A download task (waiting: Robolectric has no network) of the page url. */
  static void task(String title, String pageUrl) {
    // Only the path where the task would write; no file is created.
    File file = new File(Config.getDownloadRootDir(), title + ".mp4");
    // Recorded as a video task; with no network it stays waiting and shows as a task row.
    TaskStatusUpdater.insertTask(new TaskInfo.Builder().setType(TaskInfo.TaskType.TASK_VIDEO)
        .setUrl(pageUrl).setTitle(title).setFilePath(file.getPath()).build());
  }

  /** The download list of My Things, once it shows count rows. */
  static RecyclerView downloadRows(MyThingsActivity things, int count) throws InterruptedException {
    // Polls until the adapter holds count items, then returns the inner RecyclerView whose
    // children are the rows.
    DownloadListView downloads = find(things.getWindow().getDecorView(), DownloadListView.class);
    waitFor(count + " rows", () -> downloads.getAdapter().getItemCount() == count);
    return find(downloads, RecyclerView.class);
  }

  /** The popup's batch links once they arrived, as ShareTaskFragment shares them. */
  static String batchLinks(SharePopupFragment popup, String expected) throws Exception {
    Field field = popup.getClass().getDeclaredField("fileData");
    field.setAccessible(true);
    ShareFileData data = (ShareFileData) field.get(popup);
    // Waits until the joined links contain expected: passing the server's base URL waits past the
    // on-device fallback, which is only the task URLs.
    waitFor("the links", () -> data.getShareLink() != null && data.getShareLink().contains(expected));
    return data.getShareLink();
  }

  /** The share-link server's stand-in on this machine, and the app's API setting pointed at it. */
  void startShareLinkServer() throws Exception {
    // Port 0 lets the server take a free port, which getBaseUrl then reports; a new temporary .tsv
    // file backs it.
    server = new ShareLinkServer("127.0.0.1", 0, File.createTempFile("links", ".tsv"));
    // From here on the app sends its link requests to this server.
    Config.setApiUrl(server.getBaseUrl());
  }

  static SharePopupFragment popup(MyThingsActivity things, Class<?> type) {
    SharePopupFragment popup = (SharePopupFragment) things.getSupportFragmentManager().findFragmentByTag("share_popup");
    // The subclass tells which path opened: ShareFileFragment when only files are selected,
    // ShareTaskFragment when a task is among them.
    assertEquals(type, popup.getClass());
    return popup;
  }

  /** The download list's share menu, the rows tapped, then the selection's share action. */
  static void shareSelection(MyThingsActivity things, View... rows) {
    // The options item R.id.p7 opens selection mode; the same id in the ActionBarContextView then
    // shares the rows clicked.
    things.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(things).getOptionsMenu().findItem(R.id.p7));
    idle();
    for (View row : rows) {
      row.performClick();
    }
    find(things.getWindow().getDecorView(), ActionBarContextView.class).findViewById(R.id.p7).performClick();
    idle();
  }

  @Test
  public void sharePageFromBrowserMenu() throws Exception {
    addTarget("com.whatsapp", "WhatsApp", "text/plain");
    // startApp(PAGE) opens the home with PAGE in the browser tab.
    YoutubeVideoWebViewActivity home = startApp(PAGE);

    ListView list = openPageShare(home);
    // A page with no video offers no download-and-send.
    assertEquals(View.GONE, list.findViewById(R.id.wu).getVisibility());
    pick(list, "com.whatsapp");
    Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, sent.getAction());
    assertEquals(new ComponentName("com.whatsapp", "com.whatsapp.Share"), sent.getComponent());
    assertEquals("text/plain", sent.getType());
    // Robolectric's WebView gives its URL as the page title: title, the app's line, the link.
    assertEquals(PAGE + "\n" + home.getString(R.string.a1u) + "\n" + PAGE, sent.getStringExtra(Intent.EXTRA_TEXT));

    // The "" row copies the link: the page URL lands on the clipboard.
    pick(openPageShare(home), "");
    ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals(PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
  }

  @Test
  public void shareDownloadedMediaFromLibrary() throws Exception {
    addTarget("com.android.bluetooth", "Bluetooth", "video/*");
    addTarget("com.android.mms", "Messages", "text/plain");
    YoutubeVideoWebViewActivity home = startApp(null);
    // The page URL carries the id abc123, which the on-device link below reuses.
    File clip = downloaded("Clip.mp4", "https://www.youtube.com/watch?v=abc123");
    MyThingsActivity things = openMyThings(home, MyThingItem.ALL_VIDEOS);
    RecyclerView list = find(find(things.getWindow().getDecorView(), AllVideoView.class), RecyclerView.class);
    waitFor("the clip in the list", () -> list.getChildCount() > 0);

    // R.id.nq on the first row opens the share sheet of that clip.
    list.getChildAt(0).findViewById(R.id.nq).performClick();
    Dialog sheet = ShadowDialog.getLatestDialog();
    tap(sheet, "Bluetooth");
    Application app = RuntimeEnvironment.getApplication();
    Intent file = shadowOf(app).getNextStartedActivity();
    assertEquals(new ComponentName("com.android.bluetooth", "com.android.bluetooth.Share"), file.getComponent());
    assertEquals("video/*", file.getType());
    // The receiver gets read access to a content URI whose provider reports the clip's name and
    // its 1000-byte size.
    assertTrue((file.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    Uri uri = file.getParcelableExtra(Intent.EXTRA_STREAM);
    try (Cursor shared = app.getContentResolver().query(uri, null, null, null, null)) {
      assertTrue(shared.moveToFirst());
      assertEquals(clip.getName(), shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
      assertEquals(clip.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
    }

    // A text app gets the link, made on the device in the configured format.
    String link = "https://www.share-link.example/watch?v=abc123";
    list.getChildAt(0).findViewById(R.id.nq).performClick();
    tap(ShadowDialog.getLatestDialog(), "Messages");
    // The link is made in the background, so the start is awaited.
    waitFor("the text share", () -> shadowOf(app).peekNextStartedActivity() != null);
    Intent text = shadowOf(app).getNextStartedActivity();
    assertEquals("com.android.mms", text.getComponent().getPackageName());
    assertTrue(text.getStringExtra(Intent.EXTRA_TEXT), text.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + link));

    // The system share closes the sheet and opens the paged share of all text apps.
    list.getChildAt(0).findViewById(R.id.nq).performClick();
    Dialog sheet2 = ShadowDialog.getLatestDialog();
    // R.string.a1o is the label of the system-share tile.
    tap(sheet2, home.getString(R.string.a1o));
    // Waits until another dialog has replaced sheet2.
    waitFor("the system share", () -> ShadowDialog.getLatestDialog() != sheet2);
    tap(ShadowDialog.getLatestDialog(), "Messages");
    waitFor("the system text share", () -> shadowOf(app).peekNextStartedActivity() != null);
    assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + link));
  }

  @Test
  public void batchShareFromDownloads() throws Exception {
    addTarget("com.whatsapp", "WhatsApp", "text/plain");
    // Takes video and audio, so it qualifies for several files.
    addTarget("com.android.bluetooth", "Bluetooth", "video/*", "audio/*");
    startShareLinkServer();
    YoutubeVideoWebViewActivity home = startApp(null);
    // A file with no task; with task A it makes the two rows, this one second.
    File clip = new File(Config.getDownloadRootDir(), "Clip.mp4");
    clip.getParentFile().mkdirs();
    Files.write(clip.toPath(), new byte[1000]);
    task("A", "http://127.0.0.1:1/a.html");
    MyThingsActivity things = openMyThings(home, MyThingItem.DOWNLOAD);
    RecyclerView rows = downloadRows(things, 2);

    // The album alone: its files, to an app that takes several.
    shareSelection(things, rows.getChildAt(1));
    pick((ListView) popup(things, ShareFileFragment.class).getView(), "com.android.bluetooth");
    Intent files = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND_MULTIPLE, files.getAction());
    assertEquals("com.android.bluetooth", files.getComponent().getPackageName());
    List<Uri> streams = files.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    assertEquals(1, streams.size());
    // Files go through the app's file provider, with the file's path at the end of the URI path.
    assertEquals("com.mobiu.browser.fileprovider", streams.get(0).getAuthority());
    assertTrue(streams.get(0).getPath().endsWith(clip.getPath()));

    // With a task: the task's link, under its title.
    shareSelection(things, rows.getChildAt(0), rows.getChildAt(1));
    SharePopupFragment tasks = popup(things, ShareTaskFragment.class);
    // "http" is in any link, fallback or server, so this waits only for the first value.
    String link = batchLinks(tasks, "http");
    pick((ListView) tasks.getView(), "com.whatsapp");
    Intent text = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, text.getAction());
    // One task: its title heads the text, then R.string.a1u, then the link.
    assertEquals("A\n" + home.getString(R.string.a1u) + "\n" + link, text.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void shareLinksFromServer() throws Exception {
    addTarget("com.whatsapp", "WhatsApp", "text/plain");
    startShareLinkServer();
    YoutubeVideoWebViewActivity home = startApp(null);
    task("A", "http://127.0.0.1:1/a.html");
    task("B", "http://127.0.0.1:1/b.html?list=7");
    MyThingsActivity things = openMyThings(home, MyThingItem.DOWNLOAD);
    RecyclerView rows = downloadRows(things, 2);
    DownloadListView downloads = find(things.getWindow().getDecorView(), DownloadListView.class);

    shareSelection(things, rows.getChildAt(0), rows.getChildAt(1));
    SharePopupFragment tasks = popup(things, ShareTaskFragment.class);
    // Waiting for the server's base URL skips the on-device fallback.
    String links = batchLinks(tasks, server.getBaseUrl());
    String[] lines = links.split("\n");
    assertEquals(2, lines.length);
    for (int i = 0; i < 2; i++) {
      // One link a task, in the order of the rows, each leading to its task's page.
      TaskInfo task = ((DownloadCardModel) downloads.getAdapter().getItem(i).data).getMediaFile().getTaskInfo();
      HttpURLConnection resolve = (HttpURLConnection) new URL(lines[i]).openConnection();
      // Redirects are not followed, so the 302 and its Location header can be read.
      resolve.setInstanceFollowRedirects(false);
      assertEquals(302, resolve.getResponseCode());
      assertEquals(task.getContentUrl(), resolve.getHeaderField("Location"));
    }
    pick((ListView) tasks.getView(), "com.whatsapp");
    String text = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
    // Two tasks: R.string.a6i formatted with the count 2 heads the text instead of a title.
    assertEquals(home.getString(R.string.a6i, 2) + "\n" + home.getString(R.string.a1u) + "\n" + links, text);

    // The same tasks shared again get the same links.
    shareSelection(things, rows.getChildAt(0), rows.getChildAt(1));
    assertEquals(links, batchLinks(popup(things, ShareTaskFragment.class), server.getBaseUrl()));
  }

  @Test
  public void shareTargetsOrderedByHistory() throws Exception {
    addTarget("org.example.notes", "Notes", "text/plain");
    addTarget("com.android.mms", "Messages", "text/plain");
    addTarget("org.example.mail", "Mail", "text/plain");
    addTarget("com.twitter.android", "Twitter", "text/plain");
    addTarget("org.example.chat", "Chat", "text/plain");
    addTarget("com.whatsapp", "WhatsApp", "text/plain");
    YoutubeVideoWebViewActivity home = startApp(PAGE);

    // The listed apps first, in their order, then the others; "more" (copy link) fifth.
    ListView list = openPageShare(home);
    // Four listed packages lead in their list order, the "" row is fifth, then the two unlisted
    // apps.
    assertEquals(Arrays.asList("com.whatsapp", "com.twitter.android", "com.android.mms", "org.example.chat", "",
        "org.example.mail", "org.example.notes"), rows(list));
    // The app shared to last comes first next time.
    pick(list, "com.android.mms");
    assertEquals(Arrays.asList("com.android.mms", "com.whatsapp", "com.twitter.android", "org.example.chat", "",
        "org.example.mail", "org.example.notes"), rows(openPageShare(home)));
  }

  @Test
  public void shareDetailsCarriedToDownloadAndShare() throws Exception {
    RuntimeEnvironment.getApplication().getSharedPreferences("pref.switches", Context.MODE_PRIVATE).edit()
        .putBoolean("key.new_video_flow_enabled", false).commit();
    // One target taking both video and text.
    addTarget("com.whatsapp", "WhatsApp", "video/*", "text/plain");
    YoutubeVideoWebViewActivity home = startApp(null);
    downloaded("Clip.mp4", PAGE);
    MyThingsActivity things = openMyThings(home, MyThingItem.ALL_VIDEOS);
    RecyclerView list = find(find(things.getWindow().getDecorView(), AllVideoView.class), RecyclerView.class);
    waitFor("the clip in the list", () -> list.getChildCount() > 0);

    List<Bundle> shown = new ArrayList<>();
    // Collects the arguments of each DownloadAndSharePopupFragment created; false limits the
    // callback to this manager's own fragments, not nested ones.
    things.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
      @Override
      public void onFragmentCreated(FragmentManager fm, Fragment fragment, Bundle state) {
        if (fragment instanceof DownloadAndSharePopupFragment) {
          shown.add(fragment.getArguments());
        }
      }
    }, false);
    list.getChildAt(0).findViewById(R.id.nq).performClick();
    tap(ShadowDialog.getLatestDialog(), "WhatsApp");
    // The details of the link's request reach the popup, through a Parcel as a saved state carries them.
    Parcel parcel = Parcel.obtain();
    shown.get(0).writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    Bundle args = parcel.readBundle(ShareDetailInfo.class.getClassLoader());
    parcel.recycle();
    ShareDetailInfo detail = args.getParcelable("share_detail_info");
    assertEquals(PAGE, args.getString("target_url"));
    assertEquals(PAGE, detail.contentUrl);
    assertEquals("Clip.mp4", detail.title);
    // positionSource names the library row, downloaded_item, as where the share began.
    assertEquals("downloaded_item", detail.positionSource);
  }
}
