/*
 * Robolectric tests of My Things and the media library, driven through the real activities,
 * services and managers with helpers from MediaTest and DownloadsTest. Each test starts from
 * MediaTest's setUp, and ends by clearing TabManager2 and calling MediaTest.waitForScan. Much of
 * the work runs off the main thread, so results are awaited with waitFor, idle or a short sleep
 * before they are asserted. Activity starts are read one by one from the shadow application
 * through nextActivity, and dialogs and toasts from their shadows.
 */
package com.mobiu.browser;

import static com.mobiu.browser.DownloadsTest.find;
import static com.mobiu.browser.MediaTest.idle;
import static com.mobiu.browser.MediaTest.openMyThings;
import static com.mobiu.browser.MediaTest.pager;
import static com.mobiu.browser.MediaTest.launchHome;
import static com.mobiu.browser.MediaTest.putFile;
import static com.mobiu.browser.MediaTest.titles;
import static com.mobiu.browser.DownloadsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.alvatix.playlist.download.DownloadListView;
import app.ads.ShareFileFragment;
import android.app.Activity;
import org.robolectric.shadows.ShadowToast;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.audio.AudioFileIO;
import java.nio.charset.StandardCharsets;
import java.net.ServerSocket;
import java.net.InetAddress;
import com.alvatix.premium.downloader.SecretFileActivity;
import org.robolectric.shadows.ShadowDialog;
import com.alvatix.premium.action.OpenMediaFileAction;
import com.alvatix.playlist.video.AllVideoView;
import app.ads.ShareAppInfo;
import android.app.Dialog;
import java.nio.file.Files;
import com.brarofen.base.view.CheckSetActionModeView;
import com.brarofen.base.services.AlarmService;
import com.alvatix.playlist.music.MusicPlaylistView;
import com.alvatix.playlist.ItemViewWrapper;
import com.alvatix.media.model.DefaultPlaylist;
import app.BadgeManager;
import app.ads.MediaManager;
import app.ads.MediaFileUtil;
import android.content.Context;
import android.app.AlarmManager;
import java.io.File;
import java.util.List;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.alvatix.premium.configs.Config;
import com.alvatix.playlist.music.AllMusicView;
import app.ads.TaskStatusUpdater;
import android.widget.TextView;
import android.view.View;
import android.net.Uri;
import app.ads.TabManager2;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.activity.MyThingsActivity;
import com.alvatix.premium.activity.YoutubeVideoWebViewActivity;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.mything.MyThingItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

/** The rules, branches and error paths the media jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MediaRulesTest {
  @Before
  public void setUp() throws Exception {
    // Runs MediaTest's setup on a throwaway instance, so both test classes start from the same
    // state.
    new MediaTest().setUp();
  }

  @After
  public void tearDown() throws Exception {
    TabManager2.INSTANCE.clear();
    MediaTest.waitForScan();
  }

  static Intent nextActivity() {
    // Pops the next recorded activity start; each call consumes one, and null means none is left.
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  /** The home's jump extra, the navigate intents (implicit, unknown page, restored state) pick My Things' page. */
  @Test
  public void navigationPicksThePage() throws Exception {
    PhoenixApplication app = (PhoenixApplication) RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Robolectric.buildActivity(YoutubeVideoWebViewActivity.class, launch.putExtra("jump_to_my_thing", true)).setup();
    idle();
    Intent jump;
    // The condition does all the work: it drains started activities until the one for
    // MyThingsActivity.
    while ((jump = nextActivity()) != null && !MyThingsActivity.class.getName().equals(jump.getComponent().getClassName())) { }
    // The jump extra leads to the DOWNLOAD page, given as a navigation URI.
    assertEquals(Uri.parse("navigation://mything/DOWNLOAD"), jump.getData());

    Intent playlists = NavigationManager.createMyThingIntent(app, MyThingItem.PLAYLIST);
    // Checks that the intent resolves through the manifest before the explicit class is set below.
    assertEquals(MyThingsActivity.class.getName(),
        app.getPackageManager().resolveActivity(playlists, 0).activityInfo.name);
    ActivityController<MyThingsActivity> controller =
        Robolectric.buildActivity(MyThingsActivity.class, playlists.setClass(app, MyThingsActivity.class)).setup();
    idle();
    // For this pager, PLAYLIST is page index 3.
    assertEquals(3, pager(controller.get()).getCurrentItem());
    pager(controller.get()).setCurrentItem(2);
    controller.recreate(); // the page shown is kept over the intent's
    idle();
    assertEquals(2, pager(controller.get()).getCurrentItem());
    controller.newIntent(NavigationManager.createMyThingIntent(app, MyThingItem.PLAYLIST)); // a new intent still picks
    idle();
    assertEquals(3, pager(controller.get()).getCurrentItem());

    Intent unknown = new Intent("phoenix.intent.action.MY_THINGS_NAVIGATE", Uri.parse("navigation://mything/NOPE"))
        .setClass(app, MyThingsActivity.class);
    ActivityController<MyThingsActivity> other = Robolectric.buildActivity(MyThingsActivity.class, unknown).setup();
    idle();
    // A navigation URI naming no known page falls back to page index 0.
    assertEquals(0, pager(other.get()).getCurrentItem());
  }

  /** The home's My Things entry counts finished downloads not opened yet, drops one once played, and marks a failed one. */
  @Test
  public void theHomeEntryBadgesUnopenedAndFailedDownloads() throws Exception {
    // Downloading through a task leaves a FINISH task whose file is not opened yet, which is what
    // the unread count counts.
    File song = new File(new File(Config.getDownloadRootDir(), "Downloader Audio"), "Song.mp3");
    MediaTest.download("Song", new byte[3000], song);
    YoutubeVideoWebViewActivity home = launchHome();
    // R.id.oy is the My Things menu item; its action view holds the count pi, the cover q2 and the
    // failure mark y9 checked below.
    View entry = shadowOf(home).getOptionsMenu().findItem(R.id.oy).getActionView();
    TextView count = entry.findViewById(R.id.pi);
    // waitFor is needed because the badge recount runs off the main thread and posts its notice
    // back.
    waitFor("the unread count", () -> count.getVisibility() == View.VISIBLE && "1".equals(count.getText().toString()));

    MyThingsActivity things = openMyThings(home).get();
    AllMusicView music = find(pager(things), AllMusicView.class);
    titles(music, 1);
    // Playing the song marks its file opened, so the unread count falls to 0 and the count hides
    // again.
    MediaTest.tap(music, 0);
    waitFor("the cover again", () -> count.getVisibility() == View.GONE
        && entry.findViewById(R.id.q2).getVisibility() == View.VISIBLE);

    try (LocalWebServer web = new LocalWebServer()) {
      // The task downloads /gone.mp3 from the local server, and the test expects that download to
      // fail, which gives an ERROR task and the failure mark.
      TaskStatusUpdater.insertTask(new TaskInfo.Builder().setType(TaskInfo.TaskType.TASK_DIRECT_DOWNLOAD)
          .setUrl("https://music.example/gone").setDownloadUrl(web.url("/gone.mp3")).setTitle("Gone")
          .setFilePath(new File(song.getParentFile(), "Gone.mp3").getPath()).build());
      waitFor("the failure mark", () -> entry.findViewById(R.id.y9).getVisibility() == View.VISIBLE);
    }
    home.invalidateOptionsMenu(); // the menu built anew: only its new entry listens for badge changes
    home.invalidateOptionsMenu();
    idle();
    // After two rebuilds only one listener remains, so each discarded entry removed its own; the
    // private list is read by reflection through InfraTest.
    assertEquals(1, ((List<?>) InfraTest.field(BadgeManager.class, BadgeManager.getInstance(), "listeners")).size());
  }

  /** A finished task's media file comes in once; a missing or non-media file not; deleting keeps or removes the file as asked, a folder with its files. */
  @Test
  public void theLibraryKeepsOneRecordAFileAndDeletesAsAsked() throws Exception {
    File song = putFile("Downloader Audio", "Song.mp3", new byte[100]);
    File paper = putFile("download", "Paper.pdf", new byte[100]);
    TaskInfo task = new TaskInfo.Builder().setTitle("Song").setFilePath(song.getPath()).build();
    MediaManager.insertTask(task);
    // Inserting the same task twice must still leave a single record.
    MediaManager.insertTask(task);
    // A PDF is neither audio nor video, and the next path names no file, so neither is stored.
    MediaManager.insertTask(new TaskInfo.Builder().setFilePath(paper.getPath()).build());
    MediaManager.insertTask(new TaskInfo.Builder().setFilePath(song.getPath() + ".gone.mp3").build());
    waitFor("the song", () -> MediaTest.paths(DefaultPlaylist.ALL_AUDIOS).size() == 1);
    // The extra wait gives a late second insert time to show up as a duplicate before the exact
    // check.
    Thread.sleep(300);
    assertEquals("[" + song.getPath() + "]", MediaTest.paths(DefaultPlaylist.ALL_AUDIOS).toString());
    // The PDF was never stored, so no row holds its path and the rename changes 0 rows.
    assertEquals(0, MediaManager.updatePath(paper.getPath(), paper.getPath() + "2"));

    // true removes the records only, so the file stays on disk.
    assertTrue(MediaManager.deleteFile(song.getPath(), true)); // records only
    waitFor("no song", () -> MediaTest.paths(DefaultPlaylist.ALL_AUDIOS).isEmpty());
    assertTrue(song.isFile());

    File trip = new File(new File(Config.getDownloadRootDir(), "Downloader Video"), "Trip");
    File a = putFile("Downloader Video/Trip", "a.mp4", new byte[10]);
    File b = putFile("Downloader Video/Trip", "b.mp4", new byte[10]);
    for (File clip : new File[] {a, b}) {
      // Adds each clip directly through the repository, bypassing tasks: insertPath gives the
      // media id and addToPlaylist puts it into all videos; toBlocking runs both now.
      MediaTest.repository().addToPlaylist(MediaTest.repository().insertPath(clip.getPath()).toBlocking().first(),
          DefaultPlaylist.ALL_VIDEOS.getId()).toBlocking().first();
    }
    // false also deletes from disk, and a folder path takes every file in it along with the
    // folder.
    assertTrue(MediaManager.deleteFile(trip.getPath(), false));
    waitFor("no clips", () -> MediaTest.paths(DefaultPlaylist.ALL_VIDEOS).isEmpty());
    assertFalse(trip.exists());
  }

  /** The daily scan runs only when due (or the clock went back); it takes media files only, secret ones too. */
  @Test
  public void theDailyScanRunsWhenDueAndTakesMediaOnly() throws Exception {
    PhoenixApplication app = (PhoenixApplication) RuntimeEnvironment.getApplication();
    putFile("Downloader Video", "Clip.mp4", new byte[10]);
    putFile("download", "Notes.txt", new byte[10]);
    // A video in the secret directory, to show the scan takes secret files too.
    File hidden = new File(MediaFileUtil.getSecretDir(), "Downloader Video/Hidden.mp4");
    hidden.getParentFile().mkdirs();
    Files.write(hidden.toPath(), new byte[10]);
    AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    // Takes the saved intent of the alarm the app scheduled, so the service can be started as that
    // alarm would start it.
    Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();

    // With the last scan an hour ago the scan is not due; the sleep gives a wrong scan time to add
    // rows before the check.
    Config.setLastScanMediaStoreTime(System.currentTimeMillis() - 3_600_000L); // an hour ago
    Robolectric.buildService(AlarmService.class, alarm).create().startCommand(0, 1);
    Thread.sleep(500);
    assertTrue(MediaTest.paths(DefaultPlaylist.ALL_VIDEOS).isEmpty());

    // A last-scan time in the future makes the scan due.
    Config.setLastScanMediaStoreTime(System.currentTimeMillis() + 3_600_000L); // the clock went back
    Robolectric.buildService(AlarmService.class, alarm).create().startCommand(0, 2);
    // Expects two rows: Clip.mp4 and the hidden video; Notes.txt is no media file.
    waitFor("the scanned files", () -> MediaTest.paths(DefaultPlaylist.ALL_VIDEOS).size() == 2);
    assertTrue(MediaTest.paths(DefaultPlaylist.ALL_VIDEOS).contains(hidden.getPath()));
    // No audio file was put, so all audios stays empty.
    assertTrue(MediaTest.paths(DefaultPlaylist.ALL_AUDIOS).isEmpty());
  }

  /** Picks "select all" in the drop-down title of the selection action mode (as the spinner tells its listener). */
  static void selectAll(Activity things) {
    CheckSetActionModeView title = find(things.getWindow().getDecorView(), CheckSetActionModeView.class);
    // Position 1 of the spinner's adapter is the select-all item; the listener is called directly
    // instead of simulating a spinner pick.
    title.getOnItemSelectedListener().onItemSelected(title, title.getAdapter().getView(1, null, title), 1, 1);
    idle();
  }

  /** In selection mode a tap toggles a row, "select all" takes every row, favorites take the selection and remove it again. */
  @Test
  public void theSelectionModeSelectsAllAndActsOnFavorites() throws Exception {
    File one = putFile("Downloader Audio", "One.mp3", new byte[10]);
    File two = putFile("Downloader Audio", "Two.mp3", new byte[10]);
    MyThingsActivity things = openMyThings(launchHome()).get();
    AllMusicView music = find(pager(things), AllMusicView.class);
    MusicPlaylistView favorites = find(pager(things), MusicPlaylistView.class);
    titles(music, 2);
    ((ItemViewWrapper) MediaTest.row(music, 0)).getOriginView().performLongClick();
    // The long click starts selection mode with row 0 selected.
    idle();
    MediaTest.row(music, 0).performClick(); // toggles it off again
    idle();
    // The plain tap in selection mode toggled row 0 off, leaving nothing selected.
    assertEquals(0, music.getMultiSelector().getSelectedPositions().size());
    selectAll(things);
    assertEquals(2, music.getMultiSelector().getSelectedPositions().size());
    // R.id.ol adds the selection to favorites, after confirming in a dialog.
    MediaTest.actionModeMenu(things).performIdentifierAction(R.id.ol, 0);
    MediaTest.confirmDialog();
    assertEquals(2, titles(favorites, 2).size());

    ((ItemViewWrapper) MediaTest.row(favorites, 0)).getOriginView().performLongClick();
    idle();
    selectAll(things);
    // R.id.oq removes the selected rows from favorites, again after confirming.
    MediaTest.actionModeMenu(things).performIdentifierAction(R.id.oq, 0);
    MediaTest.confirmDialog();
    titles(favorites, 0);
    // Only the favorites entries go: both files and both all-music rows remain.
    assertTrue(one.isFile() && two.isFile());
    assertEquals(2, titles(music, 2).size());
  }

  /** Play-as-music takes a video to the music player; a default player that is gone brings the chooser with the app's own player first; no player gives "no apps"; other files go to the system's chooser. */
  @Test
  public void openingFollowsTheTypeAndTheInstalledPlayers() throws Exception {
    MediaTest.installPlayer("com.other.music", "audio/*");
    File clip = putFile("Downloader Video", "Clip.mp4", new byte[10]);
    // The modification times set the order: Clip is newer, so it is row 0 above Old.
    clip.setLastModified(2_000_000_000L);
    putFile("Downloader Video", "Old.avi", new byte[10]).setLastModified(1_000_000_000L);
    putFile("Downloader Audio", "Tune.mp3", new byte[10]);
    File paper = putFile("download", "Paper.pdf", new byte[10]);
    MyThingsActivity things = openMyThings(launchHome()).get();
    AllVideoView videos = find(pager(things), AllVideoView.class);
    AllMusicView music = find(pager(things), AllMusicView.class);
    assertEquals("[Clip, Old]", titles(videos, 2).toString());
    MediaTest.rowMenu(videos, 0, R.string.vv); // play as music
    Intent command = MediaTest.playCommand();
    // The play command carries the entry id as text, and mapping it back to a path shows which
    // file plays.
    assertEquals(clip.getPath(), MediaManager.getEntryPath(command.getStringExtra("EXTRA_PLAYLIST_ITEM_ID")));
    // Playing the video as music also puts it into all audios.
    assertTrue(MediaTest.paths(DefaultPlaylist.ALL_AUDIOS).contains(clip.getPath()));

    // The default player named here is not installed.
    Config.setDefaultPlayer(false, "Gone", "com.gone.player");
    titles(music, 2);
    MediaTest.tap(music, 1); // Tune.mp3
    Dialog chooser = ShadowDialog.getLatestDialog();
    android.widget.ListView apps = chooser.findViewById(R.id.mv);
    // Two choices: the app's own player first, then the installed music app.
    assertEquals(2, apps.getAdapter().getCount());
    assertEquals("alvatix.builtin.player", ((ShareAppInfo) apps.getAdapter().getItem(0)).getPackageName());
    apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
    idle();
    assertEquals("Tune.mp3", new File(MediaManager.getEntryPath(
        MediaTest.playCommand().getStringExtra("EXTRA_PLAYLIST_ITEM_ID"))).getName());
    // Picking the built-in player in the chooser makes it the default, as
    // isBuiltinPlayerDefault(false) reads it.
    assertTrue(Config.isBuiltinPlayerDefault(false));

    MediaTest.tap(videos, 1); // Old.avi: no app plays it
    TextView noApps = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
    // The dialog shows the mr message instead of a chooser.
    assertEquals(things.getString(R.string.mr), noApps.getText().toString());

    // A PDF opened from a task card goes to the system chooser, not to a player.
    OpenMediaFileAction.create(paper.getPath(), null, OpenMediaFileAction.From.TASK_CARD_BUTTON).execute();
    idle();
    Intent system = nextActivity();
    assertEquals(Intent.ACTION_CHOOSER, system.getAction());
    Intent view = system.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("application/pdf", view.getType());
    // The file is offered through a content URI rather than a file URI.
    assertEquals("content", view.getData().getScheme());
  }

  /** A new password must be typed twice alike; then only the saved one opens the secret files; cancel closes. */
  @Test
  public void thePasswordIsRepeatedOnceThenMatched() throws Exception {
    MyThingsActivity things = openMyThings(launchHome()).get();
    MediaTest.select(things, MediaTest.menuItem(things, R.id.p4));
    Dialog dialog = ShadowDialog.getLatestDialog();
    MediaTest.typePassword("1234");
    MediaTest.typePassword("4321"); // not the same: start again
    // After a mismatch the dialog asks to set the password again from the start.
    assertEquals(things.getString(R.string.secret_password_wrong), ShadowToast.getTextOfLatestToast());
    assertEquals(things.getString(R.string.secret_password_set), ((TextView) dialog.findViewById(R.id.a2a)).getText().toString());
    MediaTest.typePassword("1111");
    MediaTest.typePassword("1111");
    // Two equal entries save the password and open the secret files.
    assertEquals(SecretFileActivity.class.getName(), nextActivity().getComponent().getClassName());

    MediaTest.select(things, MediaTest.menuItem(things, R.id.p4));
    dialog = ShadowDialog.getLatestDialog();
    // Once a password is saved, the dialog asks for it instead of setting a new one.
    assertEquals(things.getString(R.string.secret_password_enter), ((TextView) dialog.findViewById(R.id.a2a)).getText().toString());
    MediaTest.typePassword("2222");
    // A wrong password opens nothing.
    assertEquals(null, nextActivity());
    MediaTest.typePassword("1111");
    assertEquals(SecretFileActivity.class.getName(), nextActivity().getComponent().getClassName());

    MediaTest.select(things, MediaTest.menuItem(things, R.id.p4));
    dialog = ShadowDialog.getLatestDialog();
    // R.id.ce is the dialog's cancel button.
    dialog.findViewById(R.id.ce).performClick();
    idle();
    assertFalse(dialog.isShowing());
  }

  static String closedUrl(String path) throws Exception {
    // Binds a free loopback port and closes it before returning, so the URL most likely points at
    // a port with no listener and a connection is refused at once.
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      return "http://127.0.0.1:" + socket.getLocalPort() + path;
    }
  }

  /** Without the tag lookup the source step goes straight to editing the file's own tags; an empty title is refused; a picked picture becomes the cover; an unreadable file only tells so. */
  @Test
  public void musicInfoEditsTheOwnTagsWithoutTheLookup() throws Exception {
    // The tag lookup server is set to a closed port, so the lookup fails.
    Config.genericPrefs().edit().putString("music_meta_server_url", closedUrl("/musicMeta")).commit();
    File song = new File(new File(Config.getDownloadRootDir(), "Downloader Audio"), "song.mp3");
    MediaTest.download("Song", MediaTest.mp3("Old Title", "Someone", "Some Album"), song);
    // Broken.mp3 holds only zero bytes, so its tags cannot be read; the old timestamp puts it in
    // row 1.
    putFile("Downloader Audio", "Broken.mp3", new byte[100]).setLastModified(1_000_000_000L);
    MyThingsActivity things = openMyThings(launchHome()).get();
    AllMusicView music = find(pager(things), AllMusicView.class);
    assertEquals("[Song, Broken]", titles(music, 2).toString());
    MediaTest.rowMenu(music, 1, R.string.a_3);
    // For the unreadable file the info entry only shows the xj failure toast.
    waitFor("the failure", () -> things.getString(R.string.xj).equals(ShadowToast.getTextOfLatestToast()));

    MediaTest.rowMenu(music, 0, R.string.a_3);
    Dialog info = MediaTest.musicInfo(things, R.id.gr);
    Thread.sleep(300); // the lookup fails
    idle();
    info.findViewById(R.id.gr).performClick();
    Dialog edit = MediaTest.musicInfo(things, R.id.uv);
    assertEquals("Old Title", ((TextView) edit.findViewById(R.id.title)).getText().toString());
    ((TextView) edit.findViewById(R.id.title)).setText(" ");
    edit.findViewById(R.id.uv).performClick();
    idle();
    // Saving was refused, so the editing view bg is still visible.
    assertEquals(View.VISIBLE, edit.findViewById(R.id.bg).getVisibility()); // still editing
    ((TextView) edit.findViewById(R.id.title)).setText("New Title");
    edit.findViewById(R.id.bb).performClick(); // a picture for the cover
    Intent pick = nextActivity();
    assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
    File picture = new File(things.getCacheDir(), "cover.png");
    // Writes a real 40 by 40 PNG to stand as the picked picture, since the cover is read from the
    // returned URI.
    try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
      android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
          .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
    }
    // Delivers the chooser's result as if that picture had been picked.
    shadowOf(things).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    idle();
    edit.findViewById(R.id.uv).performClick();
    waitFor("the saved tags", () -> things.getString(R.string.yw).equals(ShadowToast.getTextOfLatestToast()));
    // The tags are read back from the file itself: the title changed, the album was kept and
    // artwork was written.
    assertEquals("New Title", AudioFileIO.read(song).getTag().getFirst(FieldKey.TITLE));
    assertEquals("Some Album", AudioFileIO.read(song).getTag().getFirst(FieldKey.ALBUM));
    assertTrue(AudioFileIO.read(song).getTag().getFirstArtwork().getBinaryData().length > 0);
  }

  /** A conversion the network fails leaves the old library for the next time; a broken (empty) one is set aside as .err. */
  @Test
  public void theOldLibraryWaitsOutANetworkFailureAndABrokenOneIsSetAside() throws Exception {
    // The conversion server is a closed port, so converting fails as on a network failure.
    Config.genericPrefs().edit().putString("playlist_convert_server_url", closedUrl("/")).commit();
    File library = new File(RuntimeEnvironment.getApplication().getFilesDir(), "media_library");
    // A well-formed old library with empty lists.
    Files.write(library.toPath(), "{\"MediaFile\": [], \"Playlist\": []}".getBytes(StandardCharsets.UTF_8));
    ActivityController<MyThingsActivity> controller = openMyThings(launchHome());
    Thread.sleep(1000);
    idle();
    // After the failure the library stays in place, and neither .err nor .bak exists, so it is
    // tried again next time.
    assertTrue(library.isFile());
    assertFalse(new File(library.getPath() + ".err").exists() || new File(library.getPath() + ".bak").exists());

    // An empty file counts as broken, and recreating the activity tries the conversion again.
    Files.write(library.toPath(), new byte[0]);
    controller.recreate();
    waitFor("the broken library set aside", () -> !library.exists() && new File(library.getPath() + ".err").isFile());
  }

  /** The download page's share entry selects nothing on an empty page; with albums "select all" takes them and share offers their files. */
  @Test
  public void theDownloadPageSelectsAlbumsAndSharesTheirFiles() throws Exception {
    ActivityController<MyThingsActivity> controller = openMyThings(launchHome());
    MediaTest.select(controller.get(), MediaTest.menuItem(controller.get(), R.id.p7));
    // On an empty page the share entry only shows the a5b toast.
    assertEquals(controller.get().getString(R.string.a5b), ShadowToast.getTextOfLatestToast());

    putFile("Downloader Video", "One.mp4", new byte[10]);
    putFile("Downloader Video", "Two.mp4", new byte[10]);
    // Recreating reloads the page, so that it now shows the two new videos.
    controller.recreate();
    idle();
    MyThingsActivity things = controller.get();
    DownloadListView downloads = find(pager(things), DownloadListView.class);
    // Waits until the adapter offers two selectable rows.
    waitFor("two albums", () -> downloads.getAdapter().getSelectableCount() == 2);
    MediaTest.select(things, MediaTest.menuItem(things, R.id.p7));
    selectAll(things);
    assertEquals(2, downloads.getMultiSelector().getSelectedPositions().size());
    MediaTest.actionModeMenu(things).performIdentifierAction(R.id.p7, 0);
    idle();
    boolean shown = false;
    for (androidx.fragment.app.Fragment fragment : things.getSupportFragmentManager().getFragments()) {
      // Share shows its choices as a ShareFileFragment; this checks that one was added.
      shown |= fragment instanceof ShareFileFragment;
    }
    assertTrue(shown);
    // Sharing ends selection mode.
    assertFalse(downloads.getMultiSelector().isSelectable());
  }
}
