/*
 * Robolectric tests that drive the media screens from the app's launcher activity and check files
 * on disk, library playlists, started intents and stored preferences. Most tests write files under
 * the download root, open My Things through the home's menu, and act on its pages with menus,
 * taps, dialogs and long presses. The static helpers share one path: launchHome or startHome
 * builds the home, openMyThings replays the intent its menu entry records, pager and find reach a
 * page's list, and titles, row, rowMenu and tap work on that list. Process-wide statics,
 * preference holders and the event bus are reset by reflection in setUp, and tearDown waits for a
 * running media scan. Local HTTP servers serve the downloaded file, the tag lookup and the
 * playlist conversion, each stopped when its test ends.
 */
package com.mobiu.browser;

import static com.mobiu.browser.DownloadsTest.waitFor;
import static com.mobiu.browser.DownloadsTest.find;
import static com.mobiu.browser.DownloadsTest.setStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import rx.subjects.SerializedSubject;
import rx.subjects.PublishSubject;
import com.brarofen.base.utils.RxBus;
import com.alvatix.media.server.PlaylistConvertServer;
import org.robolectric.shadows.ShadowToast;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.audio.AudioFileIO;
import java.nio.charset.StandardCharsets;
import java.nio.ByteBuffer;
import java.io.ByteArrayOutputStream;
import com.alvatix.media.server.MusicTagServer;
import com.alvatix.premium.service.PlayerService;
import android.content.pm.PackageManager;
import android.content.pm.ActivityInfo;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.app.Dialog;
import com.alvatix.premium.downloader.password.GridPasswordView;
import com.alvatix.premium.downloader.SecretFileActivity;
import android.app.Activity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkCapabilities;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import com.alvatix.premium.views.ContentCardView;
import com.alvatix.premium.views.CommonPopupView;
import com.alvatix.premium.activity.VideoPlayerFullScreenActivity;
import com.alvatix.playlist.download.DownloadListView;
import android.widget.TextView;
import android.widget.ImageView;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Bitmap;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowDialog;
import com.miterix.view.button.SubActionButton;
import com.brarofen.base.view.CheckSetActionModeView;
import com.alvatix.playlist.video.AllVideoView;
import com.alvatix.playlist.music.MusicPlaylistView;
import com.alvatix.playlist.ItemViewWrapper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.app.AlertDialog;
import android.widget.PopupMenu;
import android.content.DialogInterface;
import com.miterix.download.DownloadInfo;
import com.brarofen.base.services.AlarmService;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.alvatix.media.model.DefaultPlaylist;
import app.ads.TaskStatusUpdater;
import app.ads.Playlist;
import app.ads.MediaRepository;
import app.ads.MediaManager;
import android.net.ConnectivityManager;
import android.content.Context;
import android.app.AlarmManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import androidx.viewpager.widget.ViewPager;
import app.ads.LocalVideoInfoWrapper;
import app.ads.TabManager2;
import com.alvatix.playlist.ListView;
import com.alvatix.playlist.music.AllMusicView;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.activity.MyThingsActivity;
import com.alvatix.premium.activity.YoutubeVideoWebViewActivity;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The media library and My Things jobs, each from the launcher along the app's own route. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MediaTest {
  /**
   * Runs before each test. Statics are cleared before getApplication makes or returns the app,
   * then the lazy ones are cleared a second time after it.
   */
  @Before
  public void setUp() throws Exception {
    // Nulls the process-wide instances and swaps the bus before the app is touched, so nothing
    // below picks up an earlier test's objects.
    resetProcessState();
    // Reports external storage as mounted, so the folders under the download root count as
    // available storage.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // Lazy loading is on, so this is where the application is made sure to exist, before prefs and
    // the library are set up.
    RuntimeEnvironment.getApplication();
    // an earlier test's threads may have made these again, from its app, while this one started
    dropLazySingletons();
    // Comes after dropLazySingletons has nulled genericPrefs and onlinePrefs, so whatever it
    // builds is built against this test's application.
    Config.initConfigPrefs();
    // A fresh library facade for each test, so no playlists or entries carry over from an earlier
    // test.
    setStatic("app.ads.MediaManager", "library", new app.ads.MediaLibraryImpl());
    // Registers 100,000 total, free and available blocks for the download root, which gives the
    // storage row the free-space figure that the first test expects in its " FREE / " title.
    ShadowStatFs.registerStats(Config.getDownloadRootDir(), 100_000, 100_000, 100_000);
  }

  @After
  public void tearDown() throws Exception {
    // The tab list is a process-wide singleton, so it is emptied before the next test's home
    // starts.
    TabManager2.INSTANCE.clear();
    waitForScan();
  }

  /** Lets a scan that the test's screens started end before the next test's app is there. */
  static void waitForScan() throws Exception {
    // A private static of the application class, read by reflection. It is null when no scanner
    // was made since dropLazySingletons last cleared it.
    Field field = PhoenixApplication.class.getDeclaredField("mediaFileScanner");
    field.setAccessible(true);
    Object scanner = field.get(null);
    if (scanner != null) {
      Field scanning = scanner.getClass().getDeclaredField("scanning");
      scanning.setAccessible(true);
      // Polls the scanner's scanning flag every 20 ms for at most 10 s. On timeout it returns
      // without failing, so a stuck scan only delays the teardown.
      long deadline = System.currentTimeMillis() + 10_000;
      while (((java.util.concurrent.atomic.AtomicBoolean) scanning.get(scanner)).get()
          && System.currentTimeMillis() < deadline) {
        Thread.sleep(20);
      }
    }
  }

  /** What the process keeps once (prefs, singletons, the library facade): each test starts without it. */
  static void resetProcessState() throws Exception {
    // Pairs of class name and static field name, each set to null by the loop below. Unlike the
    // dropLazySingletons list, these are cleared only once, before the app is obtained.
    String[][] fields = {
        {"app.ads.DownloadManager2", "instance"},
        {"app.ads.NotifyManager", "instance"},
        {"app.ads.InfoStore", "instance"},
        {"com.alvatix.premium.receiver.ReceiverMonitor", "instance"}};
    for (String[] field : fields) {
      setStatic(field[0], field[1], null);
    }
    // The lazy list is cleared here and again in setUp after getApplication.
    dropLazySingletons();
    // the bus is the process's: earlier tests' screens still listen to it
    Field bus = RxBus.class.getDeclaredField("bus");
    bus.setAccessible(true);
    // Swaps the subject inside the existing bus instance rather than the instance itself. Code
    // holding RxBus.getInstance() keeps the same object, while posts now reach only the new
    // subject, which the old screens never subscribed to.
    bus.set(RxBus.getInstance(), new SerializedSubject<>(PublishSubject.<RxBus.Event>create()));
    // The static RUNNING array is cleared in place rather than reassigned, so code that holds a
    // reference to it still sees the emptied array.
    Field running = Class.forName("app.ads.TaskDeleter").getDeclaredField("RUNNING");
    running.setAccessible(true);
    ((android.util.LongSparseArray<?>) running.get(null)).clear();
  }

  /** The singletons made on first use from the app then running. */
  static void dropLazySingletons() throws Exception {
    // Includes the application's static scanner, so waitForScan in tearDown finds only a scanner
    // made during the current test.
    String[][] fields = {
        {"app.ads.TaskStatusUpdater", "dbHelper"},
        {"com.alvatix.premium.configs.Config", "genericPrefs"},
        {"com.alvatix.premium.configs.Config", "onlinePrefs"},
        {"app.ads.SecretFileHelper", "secretPrefs"},
        {"app.ads.LocalAlbumCache", "instance"},
        {"app.ads.LocalMediaLoader", "instance"},
        {"app.ads.MediaFileMover", "instance"},
        {"com.alvatix.premium.app.PhoenixApplication", "mediaFileScanner"},
        {"com.brarofen.base.storage.StorageManager", "instance"},
        {"app.BadgeManager", "instance"}};
    for (String[] field : fields) {
      setStatic(field[0], field[1], null);
    }
  }

  static void idle() {
    // Runs the tasks queued on the paused main looper, so posted UI work and callbacks are done
    // before the next assertion.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The launcher's activity showing a web page (its menu then has the My Things entry). */
  static YoutubeVideoWebViewActivity launchHome() {
    return startHome().get();
  }

  static ActivityController<YoutubeVideoWebViewActivity> startHome() {
    PhoenixApplication app = (PhoenixApplication) RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // Assumes the launch intent is non-null, which needs a launcher activity in the manifest;
    // otherwise setAction throws a NullPointerException.
    launch.setAction(Intent.ACTION_VIEW).setData(Uri.parse("http://127.0.0.1:1/page.html"));
    ActivityController<YoutubeVideoWebViewActivity> home =
        Robolectric.buildActivity(YoutubeVideoWebViewActivity.class, launch).setup();
    idle();
    // Rebuilds the options menu after the queued setup work has run, then idles again so that
    // getOptionsMenu returns the rebuilt menu.
    home.get().invalidateOptionsMenu();
    idle();
    return home;
  }

  /** Taps the home's My Things entry and brings up the screen it starts. */
  static ActivityController<MyThingsActivity> openMyThings(YoutubeVideoWebViewActivity home) {
    // The My Things entry is an action view, so the click goes to that view and not through
    // onOptionsItemSelected.
    shadowOf(home).getOptionsMenu().findItem(R.id.oy).getActionView().performClick();
    // Robolectric records started activities instead of launching them, so the intent is taken
    // from that queue and the activity is built by hand. If the click started nothing, the intent
    // is null and buildActivity fails.
    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    ActivityController<MyThingsActivity> controller =
        Robolectric.buildActivity(MyThingsActivity.class, next).setup();
    idle();
    return controller;
  }

  static ViewPager pager(Activity things) {
    // SecretFileActivity has a pager with the same id, so these helpers also serve the secret
    // screen.
    return things.findViewById(R.id.ry);
  }

  /** A file of the download folder's sub-folder (as downloads lay them out). */
  static File putFile(String folder, String name, byte[] data) throws Exception {
    File dir = new File(Config.getDownloadRootDir(), folder);
    // The mkdirs result is ignored because the folder may already exist from an earlier call in
    // the same test.
    dir.mkdirs();
    File file = new File(dir, name);
    Files.write(file.toPath(), data);
    return file;
  }

  /** The titles a list shows, once it shows count of them. */
  static List<String> titles(final ListView list, final int count) throws Exception {
    // Returns null while the data count differs from count, so waitFor has no value yet and asks
    // again.
    return waitFor(count + " rows", () -> {
      if (list.getAdapter().getDataCount() != count) return null;
      List<String> titles = new ArrayList<>();
      // Iterates the adapter's item count, not its data count. Positions whose getItem is null are
      // skipped, so only media titles are returned.
      for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
        LocalVideoInfoWrapper item = list.getAdapter().getItem(i);
        if (item != null) titles.add(item.getMediaInfo().getTitle());
      }
      return titles;
    });
  }

  static MenuItem menuItem(Activity things, int id) {
    // Rebuilds the menu first so it reflects the current page. Returns null when the id is absent,
    // which the secret screen's check relies on.
    things.invalidateOptionsMenu();
    idle();
    return shadowOf(things).getOptionsMenu().findItem(id);
  }

  /** Picks an options item the way the menu does (the fragments hear it). */
  static void select(Activity things, MenuItem item) {
    // Dispatches through onMenuItemSelected with the options panel feature, the route a real menu
    // tap takes, then idles so posted work finishes.
    things.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
    idle();
  }

  /** The home's My Things entry opens the four pages; a navigate intent picks one; its menu works. */
  @Test
  public void myThingsOpensFromTheHomeWithItsPagesAndMenu() throws Exception {
    // Modified times of 1,000,000,000 ms and 2,000,000,000 ms make Beta the newer file. This fixes
    // the expected [Beta, Alpha] newest-first order and its flip to [Alpha, Beta] after sorting by
    // name.
    putFile("Downloader Audio", "Alpha.mp3", new byte[3000]).setLastModified(1_000_000_000L);
    putFile("Downloader Audio", "Beta.mp3", new byte[2000]).setLastModified(2_000_000_000L);
    ActivityController<MyThingsActivity> controller = openMyThings(launchHome());
    MyThingsActivity things = controller.get();
    ViewPager pager = pager(things);
    List<String> tabs = new ArrayList<>();
    // Page titles in pager order. Index 0 is the download page and index 1 is all musics, as the
    // navigate intent below confirms.
    for (int i = 0; i < pager.getAdapter().getCount(); i++) tabs.add(pager.getAdapter().getPageTitle(i).toString());
    assertEquals("[" + things.getString(R.string.mything_download) + ", " + things.getString(R.string.mything_all_musics)
        + ", " + things.getString(R.string.mything_all_videos) + ", " + things.getString(R.string.mything_playlist) + "]",
        tabs.toString());
    // Without a navigate intent the screen opens on the download page, index 0.
    assertEquals(0, pager.getCurrentItem());
    // the download page lists the storage with its free space
    waitFor("the storage row", () -> {
      Menu menu = shadowOf(things).getOptionsMenu();
      // Each attempt rebuilds the menu and idles, so a title set since the last attempt shows up.
      things.invalidateOptionsMenu();
      idle();
      for (int i = 0; i < menu.size(); i++) {
        if (String.valueOf(menu.getItem(i).getTitle()).contains(" FREE / ")) return true;
      }
      return false;
    });

    // newIntent delivers the navigate intent to the running activity, which switches the pager to
    // the all musics page, index 1.
    controller.newIntent(NavigationManager.createAllMusicsIntent(things));
    idle();
    assertEquals(1, pager.getCurrentItem());
    AllMusicView music = find(pager, AllMusicView.class);
    // the files of the download folder came in with the screen's scan, newest first
    assertEquals("[Beta, Alpha]", titles(music, 2).toString());
    // The sort item is taken from a freshly rebuilt menu and dispatched the way a tap would be.
    select(things, menuItem(things, R.id.pb)); // names A to Z
    assertEquals("[Alpha, Beta]", waitFor("A-Z", () -> {
      List<String> t = titles(music, 2);
      // Both rows may already be there in the old order. Returning null asks again until the sort
      // has been applied.
      return t.get(0).equals("Alpha") ? t.toString() : null;
    }));
    assertNotNull(menuItem(things, R.id.p4)); // the secret entry
    assertTrue(menuItem(things, R.id.p2).isVisible()); // reload
  }

  static MediaRepository repository() {
    // Each call reads the repository from the application's component, so it follows the app of
    // the running test.
    return PhoenixApplication.getAppComponent().getMediaRepository();
  }

  /** The paths of a library playlist's entries. */
  static List<String> paths(DefaultPlaylist playlist) {
    List<String> paths = new ArrayList<>();
    // toBlocking().first() waits on this thread for the first emission, so the paths reflect the
    // playlist at the moment of the call.
    for (LocalVideoInfoWrapper item : repository().queryPlaylist(playlist.getId()).toBlocking().first().getItems()) {
      paths.add(item.getMediaInfo().getPath());
    }
    return paths;
  }

  /** Downloads an audio file titled title into file, the way the app downloads a direct link; its library entry. */
  static LocalVideoInfoWrapper download(String title, byte[] body, File file) throws Exception {
    // Gives the app a connected Wi-Fi network that has the internet capability before the task is
    // queued.
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    // The server is closed when the method returns, so the file has to be fully fetched within the
    // waitFor below.
    try (LocalWebServer web = new LocalWebServer().file("/song.mp3", "audio/mpeg", body)) {
      // Inserting a TASK_DIRECT_DOWNLOAD row is what starts the transfer. The URL from setUrl
      // later shows as the entry's source, while the local server's URL is the one fetched.
      TaskStatusUpdater.insertTask(new TaskInfo.Builder().setType(TaskInfo.TaskType.TASK_DIRECT_DOWNLOAD)
          .setUrl("https://music.example/song").setDownloadUrl(web.url("/song.mp3"))
          .setContentType(DownloadInfo.ContentType.AUDIO).setTitle(title).setFilePath(file.getPath()).build());
      // Matches on the file path in the all audios playlist. The entry appears only once the
      // finished download has been added to the library.
      return waitFor("the downloaded song in the library", () -> {
        for (LocalVideoInfoWrapper item : repository().queryPlaylist(DefaultPlaylist.ALL_AUDIOS.getId()).toBlocking().first().getItems()) {
          if (item.getMediaInfo().getPath().equals(file.getPath())) return item;
        }
        return null;
      });
    }
  }

  /** A finished download joins all audios; the hourly alarm's daily scan brings the folder's other files in and drops gone ones. */
  @Test
  public void finishedDownloadsAndTheDailyScanFillTheLibrary() throws Exception {
    PhoenixApplication app = (PhoenixApplication) RuntimeEnvironment.getApplication();
    File song = new File(new File(Config.getDownloadRootDir(), "Downloader Audio"), "Song.mp3");
    // The file is saved as Song.mp3, but its library title is the task's title, "My Song", as the
    // assertions below show.
    LocalVideoInfoWrapper entry = download("My Song", new byte[5000], song);
    assertEquals(song.getPath(), entry.getMediaInfo().getPath());
    assertEquals("My Song", entry.getMediaInfo().getTitle());
    assertEquals("https://music.example/song", entry.getMediaInfo().getSource());
    // The media id maps back to the file path through MediaManager as well as through the entry.
    assertEquals(song.getPath(), MediaManager.getEntryPath(entry.getMediaId()));
    assertEquals(2, MediaManager.getMediaType(entry.getMediaId()));

    // Clip.mp4 is on disk but not in the library, so only the scan can bring it in.
    File clip = putFile("Downloader Video", "Clip.mp4", new byte[4000]);
    File gone = putFile("Downloader Video", "Gone.mp4", new byte[10]);
    // Gone.mp4 is put into all videos by hand and its file is then deleted. A result holding only
    // Clip's path therefore shows both that the scan added the new file and that it dropped the
    // missing one.
    repository().addToPlaylist(repository().insertPath(gone.getPath()).toBlocking().first(),
        DefaultPlaylist.ALL_VIDEOS.getId()).toBlocking().first();
    assertTrue(gone.delete());
    // the hourly alarm starts AlarmService, which asks the daily scan (never run yet: due)
    AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    // The next scheduled alarm's PendingIntent holds the intent the alarm would fire, and the
    // service is built with it. getNextScheduledAlarm is null if nothing scheduled an alarm.
    Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
    // startCommand(0, 1) passes flags 0 and start id 1, as for a first start of the service.
    Robolectric.buildService(AlarmService.class, alarm).create().startCommand(0, 1);
    // Retried until the clip is listed. The whole list is then compared, so a leftover Gone entry
    // fails the test.
    assertEquals("[" + clip.getPath() + "]", waitFor("the scanned clip",
        () -> paths(DefaultPlaylist.ALL_VIDEOS).contains(clip.getPath()) ? paths(DefaultPlaylist.ALL_VIDEOS).toString() : null));
    // The scan stores its time when done; a value above zero shows that the daily scan ran.
    waitFor("the scan's time kept", () -> Config.getLastScanMediaStoreTime() > 0);
  }

  /** The row of a list at an adapter position, laid out. */
  static View row(ListView list, int position) {
    // The list's RecyclerView has to be laid out before any view holders exist.
    RecyclerView rv = find(list, RecyclerView.class);
    layOut(rv);
    // findViewHolderForAdapterPosition gives null for a position that was not laid out. A row
    // beyond the 1920 px height therefore fails here with a NullPointerException.
    return rv.findViewHolderForAdapterPosition(position).itemView;
  }

  /** Measures and lays out a view at a phone's screen size (Robolectric runs no layout pass by itself here). */
  static boolean layOut(View view) {
    // The size is exactly 1080 by 1920 pixels, so the RecyclerView binds only the rows that fit
    // that height.
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 1080, 1920);
    // Runs the pre-draw listeners that a real frame would run before drawing.
    view.getViewTreeObserver().dispatchOnPreDraw();
    // Always true, so the call can open an && chain inside a waitFor condition.
    return true;
  }

  /** Opens a row's overflow menu and picks the entry titled by titleRes. */
  static void rowMenu(ListView list, int position, int titleRes) {
    // Clicks the row's SubActionButton; ShadowPopupMenu then holds the popup that the click
    // showed.
    find(row(list, position), SubActionButton.class).performClick();
    PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
    String title = list.getContext().getString(titleRes);
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < popup.getMenu().size(); i++) {
      titles.add(popup.getMenu().getItem(i).getTitle().toString());
    }
    // On failure the message lists the titles the popup did offer.
    assertTrue(title + " in " + titles, titles.contains(title));
    // Fires the item using its title's index as the id. This relies on the popup items' ids being
    // equal to their positions.
    popup.getMenu().performIdentifierAction(titles.indexOf(title), 0);
    idle();
  }

  /** The menu of the selection action mode a long press started. */
  static Menu actionModeMenu(MyThingsActivity things) throws Exception {
    // The action mode view is found in the decor view, and its private actionMode field is read by
    // reflection. The field is null if no long press started a mode, which then fails with a
    // NullPointerException.
    CheckSetActionModeView view = find(things.getWindow().getDecorView(), CheckSetActionModeView.class);
    Field mode = CheckSetActionModeView.class.getDeclaredField("actionMode");
    mode.setAccessible(true);
    return ((androidx.appcompat.view.ActionMode) mode.get(view)).getMenu();
  }

  /**
   * The latest dialog has to be an androidx AlertDialog, or the cast throws. Idling afterwards
   * lets the confirm handler's posted work run.
   */
  static void confirmDialog() {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
  }

  /** A row's menu adds a song to the favorites, removes it there and deletes it; a long press selects and the action mode deletes. */
  @Test
  public void listRowsActThroughTheirMenusAndTheSelectionMode() throws Exception {
    File song = putFile("Downloader Audio", "Song.mp3", new byte[2000]);
    File clip = putFile("Downloader Video", "Clip.mp4", new byte[3000]);
    MyThingsActivity things = openMyThings(launchHome()).get();
    AllMusicView music = find(pager(things), AllMusicView.class);
    MusicPlaylistView favorites = find(pager(things), MusicPlaylistView.class);
    AllVideoView videos = find(pager(things), AllVideoView.class);
    // Waits until the song is listed before its row is touched.
    titles(music, 1);
    // The R.string.av entry puts the song on the favorites page's list.
    rowMenu(music, 0, R.string.av);
    assertEquals("[Song]", titles(favorites, 1).toString());
    // Removing the song from favorites leaves it in all musics and keeps its file on disk, as the
    // checks that follow show.
    rowMenu(favorites, 0, R.string.xy);
    titles(favorites, 0);
    assertEquals("[Song]", titles(music, 1).toString());
    assertTrue(song.exists());
    rowMenu(music, 0, R.string.ib); // delete the file
    confirmDialog();
    // The file deletion and the list update happen off this thread, so both are polled.
    waitFor("the deleted song", () -> !song.exists() && music.getAdapter().getDataCount() == 0);

    // The clip's row must be listed before it is laid out and long-pressed.
    titles(videos, 1);
    ((ItemViewWrapper) row(videos, 0)).getOriginView().performLongClick();
    idle();
    // The long press selected exactly one position.
    assertEquals(1, videos.getMultiSelector().getSelectedPositions().size());
    Menu actions = actionModeMenu(things);
    // Item R.id.oo of the action mode menu deletes the selection once the confirm dialog is
    // accepted.
    assertTrue(actions.findItem(R.id.oo).isVisible());
    actions.performIdentifierAction(R.id.oo, 0);
    confirmDialog();
    waitFor("the deleted clip", () -> !clip.exists() && videos.getAdapter().getDataCount() == 0);
    // After the delete, the selector is no longer selectable: selection is off again.
    assertEquals(false, videos.getMultiSelector().isSelectable());
  }

  /** Albums: a local video no download brought is an album of the download page; without a picture its tap shows the album, whose cover comes from the file's frame. */
  @Test
  public void localVideosShowAsAlbumsOnTheDownloadPage() throws Exception {
    // The file is put straight into the download folder with no download task.
    File clip = putFile("Downloader Video", "Holiday.mp4", new byte[3000]);
    Bitmap frame = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
    // The shadow retriever hands this 32 by 18 frame back for the clip's path, and that frame
    // becomes the album cover.
    ShadowMediaMetadataRetriever.addFrame(clip.getPath(), -1, frame);
    MyThingsActivity things = openMyThings(launchHome()).get();
    DownloadListView downloads = find(pager(things), DownloadListView.class);
    RecyclerView rows = find(downloads, RecyclerView.class);
    // Each attempt lays out the rows again. The card is accepted once its title reads Holiday, the
    // file name without its extension.
    ContentCardView card = waitFor("the album card", () -> {
      layOut(rows);
      ContentCardView found = find(rows, ContentCardView.class);
      return found != null && "Holiday".equals(found.getTitleView().getText().toString()) ? found : null;
    });
    // Clears the card's image so it is a card without a picture when tapped.
    card.getImageView().setImageDrawable(null);
    card.performClick();
    idle();
    // The popup is looked up in the activity's decor view.
    CommonPopupView popup = find(things.getWindow().getDecorView(), CommonPopupView.class);
    assertTrue(popup.isShowing());
    ImageView cover = find(popup, ImageView.class);
    // the frame, scaled to the popup's width
    Bitmap shown = waitFor("the cover", () -> layOut(popup) && cover.getDrawable() instanceof BitmapDrawable
        ? ((BitmapDrawable) cover.getDrawable()).getBitmap() : null);
    // assertEquals with a tolerance: 32 × height must lie within width of 18 × width, so the
    // height stays between 17/32 and 19/32 of the width. For example, a cover 320 px wide must be
    // 170 to 190 px high.
    assertEquals(32 * shown.getHeight(), 18 * shown.getWidth(), shown.getWidth());
    List<TextView> texts = new ArrayList<>();
    // Collects depth-first in child order, which puts the file's row last among the popup's
    // TextViews.
    collect(popup, TextView.class, texts);
    texts.get(texts.size() - 1).performClick(); // the album's file
    idle();
    Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(VideoPlayerFullScreenActivity.class.getName(), player.getComponent().getClassName());
    // The player receives a media id rather than a path, and MediaManager maps it back to the
    // clip.
    assertEquals(clip.getPath(), MediaManager.getEntryPath(player.getStringExtra("phoenix.intent.extra.MEDIA_ID")));
  }

  static <T extends View> void collect(View root, Class<T> type, List<T> out) {
    // Pre-order: a matching group is added before its children.
    if (type.isInstance(root)) out.add(type.cast(root));
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        collect(((ViewGroup) root).getChildAt(i), type, out);
      }
    }
  }

  /** Types a password into the password dialog shown last. */
  static void typePassword(String password) {
    // Looks up the latest dialog on each call, so a second call reaches the dialog shown after the
    // first entry.
    GridPasswordView entry = ShadowDialog.getLatestDialog().findViewById(R.id.jr);
    entry.setText(password);
    idle();
  }

  /** A row's menu moves a video into the secret folder; the menu's secret entry, behind a new password, opens the secret files, which move back out. */
  @Test
  public void secretFilesSitBehindThePasswordAndMoveInAndOut() throws Exception {
    File clip = putFile("Downloader Video", "Private.mp4", new byte[3000]);
    // The secret location is the same path with the "/download/" segment switched to "/secret/".
    // This relies on the path containing a "/download/" segment.
    File hidden = new File(clip.getPath().replace("/download/", "/secret/"));
    MyThingsActivity things = openMyThings(launchHome()).get();
    AllVideoView videos = find(pager(things), AllVideoView.class);
    titles(videos, 1);
    // R.string.dq moves the video out. The next check shows the file was moved, not copied.
    rowMenu(videos, 0, R.string.dq);
    assertTrue(hidden.isFile() && !clip.exists());
    // The all videos list then drops the moved file.
    titles(videos, 0);

    // The first use of the secret entry asks for a new password, which is entered twice.
    select(things, menuItem(things, R.id.p4));
    typePassword("1234");
    typePassword("1234"); // repeated
    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(SecretFileActivity.class.getName(), next.getComponent().getClassName());
    SecretFileActivity secret = Robolectric.buildActivity(SecretFileActivity.class, next).setup().get();
    idle();
    // The secret screen's menu has no R.id.p4 entry, so menuItem gives null.
    assertEquals(null, menuItem(secret, R.id.p4));
    AllVideoView secretVideos = find(pager(secret), AllVideoView.class);
    assertEquals("[Private]", titles(secretVideos, 1).toString());
    // R.string.zf moves the file back to its download path.
    rowMenu(secretVideos, 0, R.string.zf);
    assertTrue(clip.isFile() && !hidden.exists());
    titles(secretVideos, 0);
    // The main screen's all videos list, still alive, shows the file again.
    titles(videos, 1);
  }

  /** An installed app with a player activity that views files of the type. */
  static void installPlayer(String pkg, String type) {
    // The activity is named after the package plus ".Player".
    ComponentName component = new ComponentName(pkg, pkg + ".Player");
    PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
    // addActivityIfNotPresent returns the stored ActivityInfo, so the fields set below are the
    // ones the package manager reports.
    ActivityInfo info = shadowOf(pm).addActivityIfNotPresent(component);
    info.labelRes = android.R.string.ok;
    info.nonLocalizedLabel = pkg;
    info.icon = android.R.drawable.sym_def_app_icon;
    // Exported, so another app may start the activity.
    info.exported = true;
    IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    // Matches only file: URIs of the given MIME type, which is the kind of URI that Uri.fromFile
    // gives in the view intents checked later.
    filter.addDataScheme("file");
    try {
      filter.addDataType(type);
    } catch (IntentFilter.MalformedMimeTypeException e) {
      // A malformed type is a test error, so it fails the test instead of being declared as a
      // checked exception.
      throw new AssertionError(e);
    }
    shadowOf(pm).addIntentFilterForActivity(component, filter);
  }

  /** The last command started to the player service (others start it plainly, to connect). */
  static Intent playCommand() {
    Intent command = null;
    // Drains every recorded service start and keeps the last PlayerService intent that carries
    // extras; plain starts without extras are passed over. Later calls see only services started
    // after this one.
    for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
      if (PlayerService.class.getName().equals(next.getComponent().getClassName()) && next.getExtras() != null) {
        command = next;
      }
    }
    // Null when no such command was started, in which case the caller's getStringExtra throws.
    return command;
  }

  /** Taps a list row (outside selection: it opens the row's file). */
  static void tap(ListView list, int position) {
    ((ItemViewWrapper) row(list, position)).getOriginView().performClick();
    // Idles so that the file's player, the service start or the chooser dialog is in place for the
    // caller.
    idle();
  }

  /** A tap plays a song in the app's own player; a video it can't play is offered to the apps, and the app chosen as default then plays the videos. */
  @Test
  public void aTapOpensTheFileInTheDefaultPlayerWhichTheChooserCanChange() throws Exception {
    // A single outside app views any video type, so the chooser later holds exactly one entry.
    installPlayer("org.videolan.vlc", "video/*");
    putFile("Downloader Audio", "Tune.mp3", new byte[2000]);
    File old = putFile("Downloader Video", "Old.avi", new byte[3000]);
    old.setLastModified(1_000_000_000L);
    File clip = putFile("Downloader Video", "Clip.mp4", new byte[3000]);
    // Old is the older file, so the videos list reads [Clip, Old] with Old at position 1.
    clip.setLastModified(2_000_000_000L);
    PhoenixApplication app = (PhoenixApplication) RuntimeEnvironment.getApplication();
    MyThingsActivity things = openMyThings(launchHome()).get();
    AllMusicView music = find(pager(things), AllMusicView.class);
    titles(music, 1);
    tap(music, 0);
    // The tapped song goes to PlayerService, with its media id as EXTRA_PLAYLIST_ITEM_ID.
    Intent service = playCommand();
    assertEquals(music.getAdapter().getItem(0).getMediaId(), service.getStringExtra("EXTRA_PLAYLIST_ITEM_ID"));
    assertTrue(Config.isBuiltinPlayerDefault(false));

    AllVideoView videos = find(pager(things), AllVideoView.class);
    assertEquals("[Clip, Old]", titles(videos, 2).toString());
    tap(videos, 1); // .avi: not for the built-in player
    Dialog chooser = ShadowDialog.getLatestDialog();
    android.widget.ListView apps = chooser.findViewById(R.id.mv);
    // Only the installed player is offered.
    assertEquals(1, apps.getAdapter().getCount());
    chooser.findViewById(R.id.di).performClick(); // always
    // Picks the one app after ticking always, so the choice is stored as the default player.
    apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
    idle();
    Intent viewOld = shadowOf(app).getNextStartedActivity();
    // The view intent is aimed at the chosen package and carries Old's file URI.
    assertEquals("org.videolan.vlc", viewOld.getPackage());
    assertEquals(Uri.fromFile(old), viewOld.getData());
    assertEquals("org.videolan.vlc", Config.getDefaultPlayerPackage(true));

    tap(videos, 0); // the chosen default plays the mp4 too
    Intent viewClip = shadowOf(app).getNextStartedActivity();
    assertEquals("org.videolan.vlc", viewClip.getPackage());
    assertEquals(Uri.fromFile(clip), viewClip.getData());
  }

  /** An MP3 file's bytes: an ID3v2.3 tag with the title, artist and album, then silent frames. */
  static byte[] mp3(String title, String artist, String album) throws Exception {
    // The frames are built first because the tag header needs their total size.
    ByteArrayOutputStream tags = new ByteArrayOutputStream();
    String[][] frames = {{"TIT2", title}, {"TPE1", artist}, {"TALB", album}};
    for (String[] frame : frames) {
      byte[] text = frame[1].getBytes(StandardCharsets.ISO_8859_1);
      tags.write(frame[0].getBytes(StandardCharsets.US_ASCII));
      // The frame size is the text length plus one, which counts the encoding byte that follows
      // the two flag bytes.
      tags.write(ByteBuffer.allocate(4).putInt(text.length + 1).array());
      tags.write(new byte[] {0, 0, 0}); // flags, then ISO-8859-1
      tags.write(text);
    }
    ByteArrayOutputStream file = new ByteArrayOutputStream();
    int size = tags.size();
    // The header is "ID3", version 3, revision 0, no flags, then the tag size as four 7-bit bytes
    // that leave out this 10-byte header. Each frame is 10 header bytes plus text plus one, so the
    // test's tags give 25 + 18 + 18 = 61, written 0, 0, 0, 61; a size of 300 would be written 0,
    // 0, 2, 44.
    file.write(new byte[] {'I', 'D', '3', 3, 0, 0,
        (byte) (size >> 21 & 0x7f), (byte) (size >> 14 & 0x7f), (byte) (size >> 7 & 0x7f), (byte) (size & 0x7f)});
    tags.writeTo(file);
    // The 4 header bytes plus 413 zero bytes make up the 417 (144 × 128000 / 44100 = 417.9,
    // rounded down with no padding). Sixty frames of 1152 samples last about 1.6 s.
    for (int i = 0; i < 60; i++) { // MPEG-1 layer III, 128 kbit/s, 44.1 kHz: 417 bytes a frame
      file.write(new byte[] {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x64});
      file.write(new byte[413]);
    }
    return file.toByteArray();
  }

  /** The dialog of the music info fragment, once it shows the view laid out by layout's id. */
  static Dialog musicInfo(Activity activity, int viewId) throws Exception {
    // Looks the fragment up by its tag on each attempt, and returns the dialog only once it holds
    // viewId, so the caller waits until the step it expects is showing.
    return waitFor("the music info dialog", () -> {
      // A framework DialogFragment, found through getFragmentManager, not through the support
      // fragment manager.
      android.app.DialogFragment fragment = (android.app.DialogFragment)
          activity.getFragmentManager().findFragmentByTag("ViewMusicInfoDialogFragment");
      Dialog dialog = fragment == null ? null : fragment.getDialog();
      return dialog != null && dialog.findViewById(viewId) != null ? dialog : null;
    });
  }

  /** A song's info shows its tags; a release the tag lookup found is chosen, edited and written to the file. */
  @Test
  public void musicInfoShowsTheTagsAndWritesAChosenReleaseBack() throws Exception {
    // The lookup catalogue holds two releases, and the first one is picked below.
    File catalogue = File.createTempFile("releases", ".json");
    Files.write(catalogue.toPath(), ("[{\"provider\":\"tagdb\",\"providerName\":\"TagDB\",\"title\":\"Yesterday\","
        + "\"artist\":\"The Beatles\",\"album\":\"Help!\"},"
        + "{\"provider\":\"tagdb\",\"title\":\"Tomorrow\",\"artist\":\"Annie\",\"album\":\"Annie\"}]").getBytes(StandardCharsets.UTF_8));
    MusicTagServer tags = new MusicTagServer("127.0.0.1", 0, catalogue);
    try {
      // commit rather than apply, so the lookup URL is stored before the screen reads it.
      Config.genericPrefs().edit().putString("music_meta_server_url", tags.getLookupUrl()).commit();
      File song = new File(new File(Config.getDownloadRootDir(), "Downloader Audio"), "yesterday.mp3");
      // The file's own tags differ from the download title. The info dialog showing "yesterday
      // demo" and "someone" therefore shows that it reads the tags.
      download("The Beatles - Yesterday (Official Audio)", mp3("yesterday demo", "someone", "unknown"), song);
      MyThingsActivity things = openMyThings(launchHome()).get();
      AllMusicView music = find(pager(things), AllMusicView.class);
      titles(music, 1);
      // R.string.a_3 opens the song's info dialog.
      rowMenu(music, 0, R.string.a_3);
      Dialog info = musicInfo(things, R.id.gr);
      assertEquals("yesterday demo", ((TextView) info.findViewById(R.id.title)).getText().toString());
      assertEquals("someone", ((TextView) info.findViewById(R.id.ba)).getText().toString());

      info.findViewById(R.id.gr).performClick(); // choose a source
      Dialog sources = musicInfo(things, R.id.mx);
      android.widget.ListView list = sources.findViewById(R.id.mx);
      assertEquals(2, list.getAdapter().getCount()); // the found release, then "edit it myself"
      // Selects the found release, and R.id.qv then confirms it.
      list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
      sources.findViewById(R.id.qv).performClick();
      Dialog edit = musicInfo(things, R.id.uv);
      assertEquals("The Beatles", ((TextView) edit.findViewById(R.id.ba)).getText().toString());
      ((TextView) edit.findViewById(R.id.b1)).setText("Help! (Remastered)");
      // R.id.uv saves; the edited album replaces the release's album.
      edit.findViewById(R.id.uv).performClick();
      // The save ends with the R.string.yw toast, so the file is read only after that.
      waitFor("the saved tags", () -> things.getString(R.string.yw).equals(ShadowToast.getTextOfLatestToast()));
      // Read back with jaudiotagger: the title and artist come from the release, and the album
      // from the edit.
      Tag written = AudioFileIO.read(song).getTag();
      assertEquals("Yesterday", written.getFirst(FieldKey.TITLE));
      assertEquals("The Beatles", written.getFirst(FieldKey.ARTIST));
      assertEquals("Help! (Remastered)", written.getFirst(FieldKey.ALBUM));
    } finally {
      // Stopped even when an assertion fails, so the server does not outlive the test.
      tags.stop();
    }
  }

  /** The favorites page uploads the old media library to the conversion server and imports its favorites. */
  @Test
  public void theFavoritesPageImportsTheOldLibraryThroughTheConversionServer() throws Exception {
    // The conversion server that the favorites page sends the old library to.
    PlaylistConvertServer converter = new PlaylistConvertServer("127.0.0.1", 0);
    try {
      // commit stores the server's URL before the screen opens and reads it.
      Config.genericPrefs().edit().putString("playlist_convert_server_url", converter.getBaseUrl()).commit();
      File first = putFile("Downloader Audio", "First.mp3", new byte[1000]);
      File second = putFile("Downloader Audio", "Second.mp3", new byte[1000]);
      // The old library is written to the app's files directory under the name media_library.
      File library = new File(RuntimeEnvironment.getApplication().getFilesDir(), "media_library");
      // Three media files, the third at a path that does not exist. Playlist 1 holds Second, and
      // playlist 3 holds First and the missing file.
      Files.write(library.toPath(), ("{\"MediaFile\": ["
          + "{\"id\": 1, \"path\": \"" + first.getPath() + "\", \"lastPlayingPos\": 12000, \"dateAdded\": 1000},"
          + "{\"id\": 2, \"path\": \"" + second.getPath() + "\", \"lastPlayingPos\": 0, \"dateAdded\": 2000},"
          + "{\"id\": 3, \"path\": \"/sdcard/gone.mp3\", \"lastPlayingPos\": 0, \"dateAdded\": 3000}],"
          + "\"Playlist\": [{\"id\": 1, \"items\": [{\"mediaFileId\": 2}]},"
          + "{\"id\": 3, \"items\": [{\"mediaFileId\": 1}, {\"mediaFileId\": 3}]}]}").getBytes(StandardCharsets.UTF_8));
      MyThingsActivity things = openMyThings(launchHome()).get();
      MusicPlaylistView favorites = find(pager(things), MusicPlaylistView.class);
      // Only First is expected: it is the one existing file of playlist 3, the missing file is
      // dropped, and Second, which sits only in playlist 1, is not included.
      assertEquals("[First]", titles(favorites, 1).toString());
      // The old lastPlayingPos of 12000 is carried over as the entry's last position.
      assertEquals(12000, favorites.getAdapter().getItem(0).getMediaInfo().getLastPosition());
      // After the import, the old file is gone and media_library.bak sits beside where it was.
      waitFor("the library set aside", () -> !library.exists()
          && new File(library.getParentFile(), "media_library.bak").isFile());
    } finally {
      // Stopped whatever the outcome of the assertions.
      converter.stop();
    }
  }
}
