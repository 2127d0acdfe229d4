/*
 * Drives the app's download jobs end to end against a LocalWebServer, through the real screens
 * where it can and through TaskStatusUpdater where it cannot. The covered cases are pause and
 * resume with an HTTP Range request, failures and retry, the scheduler's thread count, speed limit
 * and Wi-Fi-only rule, deletion, a picked folder, cleaning, survival of a restart, a failing HD
 * combine, notifications, ID3 tags and host rules. Setup and teardown go through
 * DownloadsTest.prepare and DownloadsTest.finish, and most helpers are static imports from
 * DownloadsTest. Because downloads run on real threads, every assertion about a task or card waits
 * by polling. LazyApplication ON makes Robolectric build the application only when it is first
 * asked for.
 */
package com.mobiu.browser;

import static com.mobiu.browser.DownloadsTest.connect;
import static com.mobiu.browser.DownloadsTest.downloadFromPage;
import static com.mobiu.browser.DownloadsTest.enqueue;
import static com.mobiu.browser.DownloadsTest.find;
import static com.mobiu.browser.DownloadsTest.findText;
import static com.mobiu.browser.DownloadsTest.idle;
import static com.mobiu.browser.DownloadsTest.launchHome;
import static com.mobiu.browser.DownloadsTest.mp3;
import static com.mobiu.browser.DownloadsTest.mp4;
import static com.mobiu.browser.DownloadsTest.nextStarted;
import static com.mobiu.browser.LocalWebServer.pattern;
import static com.mobiu.browser.DownloadsTest.pickFromLink;
import static com.mobiu.browser.DownloadsTest.playPage;
import static com.mobiu.browser.DownloadsTest.remoteConfig;
import static com.mobiu.browser.DownloadsTest.start;
import static com.mobiu.browser.DownloadsTest.taskInStatus;
import static com.mobiu.browser.DownloadsTest.text;
import static com.mobiu.browser.DownloadsTest.videoPage;
import static com.mobiu.browser.DownloadsTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.ads.ID3Editor;
import app.ads.LayoutUtil;
import app.ads.TaskStatusUpdater;
import com.alvatix.playlist.download.DownloadListView;
import com.alvatix.premium.activity.ChooseDownloadPathActivity;
import com.alvatix.premium.activity.ChooseFormatActivity;
import com.alvatix.premium.activity.CleanDownLoadActivity;
import com.alvatix.premium.activity.CleanSettingActivity;
import com.alvatix.premium.activity.SettingActivity;
import com.miterix.menu.SettingsMenu;
import com.alvatix.premium.activity.MyThingsActivity;
import com.alvatix.premium.activity.YoutubeVideoWebViewActivity;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.brarofen.base.utils.RxBus;
import com.miterix.view.button.SubActionButton;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.ads.DownloadHostChecker;
import app.ads.DownloadTaskHelper;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.id3.AbstractID3v2Tag;
import org.jaudiotagger.tag.id3.ID3v24Tag;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The rules, branches and failures the download jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DownloadRulesTest {
  /**
   * Made by DownloadsTest.prepare before each test and passed to DownloadsTest.finish after it;
   * tests add files to it and read the requests it received through ranges and hits.
   */
  LocalWebServer web;

  @Before
  public void setUp() throws Exception {
    web = DownloadsTest.prepare();
  }

  @After
  public void tearDown() throws Exception {
    DownloadsTest.finish(web);
  }

  /** My Things' download page, reached as the picker sends the home there after a download starts. */
  MyThingsActivity openDownloadList(ActivityController<YoutubeVideoWebViewActivity> home, String page)
      throws Exception {
    // The first intent started after the pick goes to the home as a new intent, and the home's
    // next start is the download list, so the two nextStarted calls must stay in this order.
    pickFromLink(web.url(page));
    home.newIntent(nextStarted());
    return start(MyThingsActivity.class, nextStarted());
  }

  /** The card titled title in the download list, once its status line matches. */
  static View card(MyThingsActivity things, String title, String subtitle) throws Exception {
    // Polls until the lambda returns a card; each null means the list, the title or the status
    // line is not there yet.
    return waitFor(title + " showing " + subtitle, () -> {
      View list = find(things.getWindow().getDecorView(), DownloadListView.class);
      TextView titleView = list == null ? null : findText(list, title);
      // The title view's grandparent is taken as the card, which must hold R.id.sub_title and
      // R.id.action_button.
      View card = titleView == null ? null : (View) titleView.getParent().getParent();
      return card != null && text(card, R.id.sub_title).matches(subtitle) ? card : null;
    });
  }

  /** The action bar's (or action mode's) button of the menu item id. */
  static View actionItem(View root, int id) {
    // Depth-first search that returns the first ActionMenuItemView whose item has the given id, or
    // null; items placed in an overflow menu have no such view and are never found.
    if (root instanceof ActionMenuItemView && ((ActionMenuItemView) root).getItemData().getItemId() == id) {
      return root;
    }
    for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
      View found = actionItem(((ViewGroup) root).getChildAt(i), id);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  static void broadcastNetworkChange() {
    // The broadcast is delivered on the main looper, so idle lets the receivers act before the
    // test checks anything.
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    idle();
  }

  @Test
  public void listCardsPauseAndResumeWithARangeRequestAndDeleteATaskWithItsFile() throws Exception {
    // 1_000_000 bytes under a limit of 250_000 take about four seconds, long enough for the card
    // to show a speed before it is paused.
    videoPage(web, "movie", 1_000_000);
    videoPage(web, "clip", 100_000);
    ActivityController<YoutubeVideoWebViewActivity> home = launchHome(null);
    Config.setDownloadSpeedLimit(250_000);
    MyThingsActivity things = openDownloadList(home, "/movie");

    card(things, "movie.mp4", ".*/s").findViewById(R.id.action_button).performClick();
    View paused = card(things, "movie.mp4", "Paused");
    assertEquals("Resume", text(paused, R.id.action_button));
    TaskInfo task = taskInStatus(TaskInfo.TaskStatus.PAUSED);
    // The sleep lets any write still in flight finish before the .tmp file is measured.
    Thread.sleep(300);
    long partial = new File(task.getFilePath() + ".tmp").length();
    // Some but not all of the bytes are there, so the resume has a real offset to ask for.
    assertTrue(partial > 0 && partial < 1_000_000);
    paused.findViewById(R.id.action_button).performClick();
    TaskInfo done = waitFor("the resumed download", () -> taskInStatus(TaskInfo.TaskStatus.FINISH));
    // Exactly one Range header is expected, and it starts at the partial length, so a pause after
    // 400000 bytes gives bytes=400000-.
    assertEquals(List.of("bytes=" + partial + "-"), web.ranges("/v/movie.mp4"));
    // The finished file matches pattern(1_000_000) byte for byte, so the two parts were joined at
    // the right offset.
    assertArrayEquals(pattern(1_000_000), Files.readAllBytes(new File(done.getFilePath()).toPath()));

    // a card's menu deletes the task and its file after asking
    SubActionButton menu = card(things, "movie.mp4", "976.6KB").findViewById(R.id.sub_actions);
    menu.performClick();
    PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
    assertEquals("Delete", popup.getMenu().getItem(0).getTitle().toString());
    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
    // Polls until the task list is empty, then checks that the file went with the task.
    waitFor("the task gone", () -> TaskStatusUpdater.getAllTasks().isEmpty());
    assertFalse(new File(done.getFilePath()).exists());
  }

  @Test
  public void failuresShowTheirReasonAndRetryFetchesTheFileOnceItCan() throws Exception {
    ActivityController<YoutubeVideoWebViewActivity> home = launchHome(null);
    videoPage(web, "clip", 100_000);
    MyThingsActivity things = openDownloadList(home, "/clip");
    // The first download is allowed to finish, so the tasks below are the only ones still open.
    waitFor("the first file", () -> taskInStatus(TaskInfo.TaskStatus.FINISH));

    // a file the server doesn't have
    TaskInfo missing = enqueue(web, "/v/gone.mp4", "video/mp4", "gone");
    // A 404 response ends the task as Failed, with statusText "HTTP 404".
    View failed = card(things, "gone", "Failed");
    assertEquals("HTTP 404", TaskStatusUpdater.getTaskById(missing.id).statusText);
    // The file is added under the same path before the retry, so the retry finds it; 50_000 / 1024
    // = 48.8KB marks the card done.
    web.file("/v/gone.mp4", "video/mp4", 50_000);
    failed.findViewById(R.id.action_button).performClick();
    card(things, "gone", "48.8KB");

    // a file bigger than the room left in the download folder
    web.file("/v/big.mp4", "video/mp4", 800_000);
    // ShadowStatFs uses 4096-byte blocks, so 100 available blocks give 409_600 bytes, less than
    // the 800_000-byte file.
    ShadowStatFs.registerStats(Config.getDownloadRootDir(), 100, 100, 100);
    TaskInfo big = enqueue(web, "/v/big.mp4", "video/mp4", "big");
    View full = card(things, "big", "Failed");
    // The room check fails the task with statusText "no enough space".
    assertEquals("no enough space", TaskStatusUpdater.getTaskById(big.id).statusText);
    // 100_000 blocks give about 409.6 MB, room enough, so the retry fetches all 800_000 bytes,
    // shown as 781.2KB.
    ShadowStatFs.registerStats(Config.getDownloadRootDir(), 100_000, 100_000, 100_000);
    full.findViewById(R.id.action_button).performClick();
    card(things, "big", "781.2KB");
    assertArrayEquals(pattern(800_000), Files.readAllBytes(new File(TaskStatusUpdater.getTaskById(big.id).getFilePath()).toPath()));
  }

  @Test
  public void theSchedulerKeepsToTheThreadCountWifiOnlyAndTheSpeedLimit() throws Exception {
    launchHome(null);
    // One thread means one counted task runs at a time.
    Config.setWifiDownloadThread(1);
    Config.setDownloadSpeedLimit(300_000);
    for (String name : new String[] {"a", "b", "c"}) {
      web.file("/v/" + name + ".mp4", "video/mp4", 150_000);
    }
    // Taken before the first enqueue, so queueing counts toward the measured time.
    long started = System.currentTimeMillis();
    for (String name : new String[] {"a", "b", "c"}) {
      enqueue(web, "/v/" + name + ".mp4", "video/mp4", name);
    }
    // An array so the lambda can update it; every poll keeps the highest number of RUNNING tasks
    // seen so far.
    int[] mostRunning = {0};
    waitFor("three files", () -> {
      int running = 0;
      int finished = 0;
      for (TaskInfo task : TaskStatusUpdater.getAllTasks()) {
        running += task.status == TaskInfo.TaskStatus.RUNNING ? 1 : 0;
        finished += task.status == TaskInfo.TaskStatus.FINISH ? 1 : 0;
      }
      mostRunning[0] = Math.max(mostRunning[0], running);
      return finished == 3;
    });
    // At no poll were two counted tasks running at once.
    assertEquals(1, mostRunning[0]);
    // 450 KB at 300 KB/s
    assertTrue(System.currentTimeMillis() - started >= 1300);

    // a task that doesn't count toward the limit runs beside the one that does
    web.file("/v/e.mp4", "video/mp4", 300_000).file("/v/f.mp4", "video/mp4", 300_000);
    TaskInfo counted = enqueue(web, "/v/e.mp4", "video/mp4", "e");
    // The trailing true marks the task that is not counted, so with one thread both can be RUNNING
    // together.
    TaskInfo extra = enqueue(web, "/v/f.mp4", "video/mp4", "f", true);
    waitFor("both running", () -> TaskStatusUpdater.getTaskById(counted.id).status == TaskInfo.TaskStatus.RUNNING
        && TaskStatusUpdater.getTaskById(extra.id).status == TaskInfo.TaskStatus.RUNNING);
    waitFor("both files", () -> TaskStatusUpdater.getTaskById(counted.id).status == TaskInfo.TaskStatus.FINISH
        && TaskStatusUpdater.getTaskById(extra.id).status == TaskInfo.TaskStatus.FINISH);

    // Wi-Fi only: moving to mobile data stops a download, which goes on with a range once Wi-Fi is back
    LayoutUtil.setWifiOnlyEnabled(true);
    web.file("/v/d.mp4", "video/mp4", 300_000);
    TaskInfo moved = enqueue(web, "/v/d.mp4", "video/mp4", "d");
    // Waits for bytes to arrive so the stop comes mid-file and the resume needs a range.
    waitFor("some bytes", () -> TaskStatusUpdater.getTaskById(moved.id).downloadedSize > 0);
    connect(ConnectivityManager.TYPE_MOBILE);
    broadcastNetworkChange();
    // The stopped task goes back to PENDING, so it can be started again without the user.
    waitFor("the stop", () -> TaskStatusUpdater.getTaskById(moved.id).status == TaskInfo.TaskStatus.PENDING);
    Thread.sleep(1000);
    idle();
    // A second later it is still PENDING, so mobile data does not restart it.
    assertEquals(TaskInfo.TaskStatus.PENDING, TaskStatusUpdater.getTaskById(moved.id).status);
    connect(ConnectivityManager.TYPE_WIFI);
    broadcastNetworkChange();
    waitFor("the file on Wi-Fi", () -> TaskStatusUpdater.getTaskById(moved.id).status == TaskInfo.TaskStatus.FINISH);
    // A single Range request: on Wi-Fi the fetch continued the partial file instead of starting
    // over.
    assertEquals(1, web.ranges("/v/d.mp4").size());
    assertArrayEquals(pattern(300_000), Files.readAllBytes(new File(moved.getFilePath()).toPath()));
  }

  /** The platform's reading of a phone's hotspot: a Wi-Fi network that is metered. */
  @Implements(ConnectivityManager.class)
  public static class ShadowHotspot extends ShadowConnectivityManager {
    /**
     * Only isActiveNetworkMetered is replaced; everything else stays as ShadowConnectivityManager
     * has it.
     */
    @Implementation
    protected boolean isActiveNetworkMetered() {
      return true;
    }
  }

  @Test
  @org.robolectric.annotation.Config(shadows = ShadowHotspot.class)
  public void onAHotspotWithWifiOnlyATaskIsFetchedOnceAsTheSchedulerStartedIt() throws Exception {
    launchHome(null);
    LayoutUtil.setWifiOnlyEnabled(true);
    web.file("/v/h.mp4", "video/mp4", 200_000);
    TaskInfo task = enqueue(web, "/v/h.mp4", "video/mp4", "h");
    waitFor("the file", () -> TaskStatusUpdater.getTaskById(task.id).status == TaskInfo.TaskStatus.FINISH);
    // One request for the file: on a metered Wi-Fi the task started by the scheduler is neither
    // stopped nor fetched a second time.
    assertEquals(1, web.hits("/v/h.mp4"));
  }

  @Test
  public void aMultiSelectionOfTheListIsDeletedAndAFinishedVideoOffersItsPageAgain() throws Exception {
    videoPage(web, "clip", 100_000);
    videoPage(web, "movie", 200_000);
    ActivityController<YoutubeVideoWebViewActivity> home = launchHome(null);
    // A file in the download folder that no task made; it shows as the card "home".
    File homeFile = new File(DownloadTaskHelper.buildFileName(Config.getDownloadRootDir(), "mp4"), "home.mp4");
    homeFile.getParentFile().mkdirs();
    Files.write(homeFile.toPath(), pattern(50_000));
    pickFromLink(web.url("/clip"));
    // Drains every intent the clip's pick started, so the nextStarted calls in openDownloadList
    // see only the movie's.
    while (nextStarted() != null) { }
    MyThingsActivity things = openDownloadList(home, "/movie");
    View clip = card(things, "clip.mp4", "97.7KB");
    card(things, "movie.mp4", "195.3KB");
    // The clip was queued first and sits at index 1 with the movie at 0, because the test expects
    // getAllTasks to list the newer task first.
    TaskInfo clipTask = TaskStatusUpdater.getAllTasks().get(1);
    TaskInfo movieTask = TaskStatusUpdater.getAllTasks().get(0);

    ((SubActionButton) clip.findViewById(R.id.sub_actions)).performClick();
    PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
    // Item 1 of a finished card's menu starts the home with the URL of the page the video came
    // from.
    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
    Intent page = nextStarted();
    assertEquals(YoutubeVideoWebViewActivity.class.getName(), page.getComponent().getClassName());
    assertEquals(web.url("/clip"), page.getDataString());

    // a long press starts the selection, a tap adds to it, the action mode's delete asks and removes
    clip.performLongClick();
    idle();
    // R.id.oo is the delete item of the action mode the long press started.
    actionItem(things.getWindow().getDecorView(), R.id.oo).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
    waitFor("the clip gone", () -> TaskStatusUpdater.getAllTasks().size() == 1);
    assertFalse(new File(clipTask.getFilePath()).exists());
    // the list has dropped its card, so no late refresh undoes the next selection
    waitFor("the clip's card gone", () -> findText(find(things.getWindow().getDecorView(), DownloadListView.class), "clip.mp4") == null);

    // with a file of the folder that no task brought among them, DeleteTasksDialog asks
    View local = card(things, "home", "48.8KB");
    local.performLongClick();
    ((View) card(things, "movie.mp4", "195.3KB").getParent()).performClick();
    idle();
    actionItem(things.getWindow().getDecorView(), R.id.oo).performClick();
    // R.id.t5 confirms in the dialog shown for a selection that includes a file no task made.
    ShadowDialog.getLatestDialog().findViewById(R.id.t5).performClick();
    waitFor("the movie gone", () -> TaskStatusUpdater.getAllTasks().isEmpty());
    // Both the task's file and the local file are removed.
    waitFor("the files gone", () -> !homeFile.exists() && !new File(movieTask.getFilePath()).exists());
  }

  @Test
  public void aFolderPickedInThePickerTakesThisDownloadOnlyAfterTheChecksOfTheChooser() throws Exception {
    videoPage(web, "clip", 300_000);
    YoutubeVideoWebViewActivity home = launchHome(web.url("/clip")).get();
    // The page load is played with the video URL the page holds, so the home has something to
    // download.
    playPage(home, web.url("/clip"), web.url("/v/clip.mp4"));
    String root = Config.getDownloadRootDir();
    home.findViewById(R.id.g9).performClick();
    idle();
    // The formats list must hold more than one row before row 1 is picked.
    RecyclerView formats = waitFor("the formats", () -> {
      RecyclerView list = home.findViewById(R.id.format_recylerview);
      return list != null && list.getChildCount() > 1 ? list : null;
    });
    formats.getChildAt(1).performClick();
    idle();
    home.findViewById(R.id.a1t).performClick();
    Intent choose = nextStarted();
    // The chooser is given the picked format's size, 300_000 bytes, to check the room against.
    assertEquals(300_000, choose.getLongExtra("intent_needed_file_size", 0));
    ChooseDownloadPathActivity chooser = start(ChooseDownloadPathActivity.class, choose);
    // The chooser is started by hand, so its caller is set for it to return a result to.
    shadowOf(chooser).setCallingActivity(home.getComponentName());

    // a folder needs a name that is not taken
    chooser.onOptionsItemSelected(shadowOf(chooser).getOptionsMenu().findItem(R.id.oi));
    Dialog create = ShadowDialog.getLatestDialog();
    create.findViewById(R.id.rs).performClick();
    // An empty name is refused with a toast.
    assertEquals("Enter a folder name", ShadowToast.getTextOfLatestToast());
    ((EditText) create.findViewById(R.id.ip)).setText("Clips");
    create.findViewById(R.id.rs).performClick();
    idle();
    chooser.onOptionsItemSelected(shadowOf(chooser).getOptionsMenu().findItem(R.id.oi));
    Dialog again = ShadowDialog.getLatestDialog();
    ((EditText) again.findViewById(R.id.ip)).setText("Clips");
    again.findViewById(R.id.rs).performClick();
    // A second folder named Clips is refused and the dialog stays open; R.id.cx closes it.
    assertTrue(again.isShowing());
    again.findViewById(R.id.cx).performClick();
    ListView folders = chooser.findViewById(R.id.ic);
    // Each row is a Pair whose first element is the folder name; the row for Clips is clicked.
    for (int i = 0; i < folders.getAdapter().getCount(); i++) {
      if ("Clips".equals(((android.util.Pair<?, ?>) folders.getAdapter().getItem(i)).first)) {
        shadowOf(folders).performItemClick(i);
      }
    }
    // too little room there: a warning, which may be passed
    ShadowStatFs.registerStats(new File(root, "Clips"), 10, 10, 10);
    // 10 blocks of 4096 bytes, 40_960 in all, are below the 300_000 needed, so R.id.cf brings the
    // warning whose negative button goes on anyway.
    chooser.findViewById(R.id.cf).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
    idle();
    Dialog confirm = ShadowDialog.getLatestDialog();
    // R.id.dl is left unchecked, so the folder serves this download only; R.id.vq confirms and the
    // chooser finishes.
    assertFalse(((CheckBox) confirm.findViewById(R.id.dl)).isChecked());
    confirm.findViewById(R.id.vq).performClick();
    assertTrue(chooser.isFinishing());
    // The chooser's result is delivered to the home by hand, since the chooser was started outside
    // the home.
    shadowOf(home).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    idle();

    // Room is given back before the download starts, so the download itself does not fail for
    // space.
    ShadowStatFs.registerStats(new File(root, "Clips"), 100_000, 100_000, 100_000);
    home.findViewById(R.id.cp).performClick();
    TaskInfo done = waitFor("the file", () -> taskInStatus(TaskInfo.TaskStatus.FINISH));
    // The file lands under root/Clips/, while the default download root stays as it was.
    assertTrue(done.getFilePath(), done.getFilePath().startsWith(new File(root, "Clips").getPath() + "/"));
    assertEquals(root, Config.getDownloadRootDir());
  }

  @Test
  public void cleanSettingsEmptyCacheAndDataAndTheDownloadsSortBySizeAndDate() throws Exception {
    YoutubeVideoWebViewActivity home = launchHome(null).get();
    web.file("/v/small.mp4", "video/mp4", 100_000).file("/v/large.mp4", "video/mp4", 300_000);
    TaskInfo large = enqueue(web, "/v/large.mp4", "video/mp4", "large");
    waitFor("the first file", () -> TaskStatusUpdater.getTaskById(large.id).status == TaskInfo.TaskStatus.FINISH);
    TaskInfo small = enqueue(web, "/v/small.mp4", "video/mp4", "small");
    waitFor("the second file", () -> TaskStatusUpdater.getTaskById(small.id).status == TaskInfo.TaskStatus.FINISH);
    // 5000 bytes in the cache dir and 7000 in the files dir, for the clean screen to empty.
    File cached = new File(home.getCacheDir(), "pages/p1");
    cached.getParentFile().mkdirs();
    Files.write(cached.toPath(), new byte[5000]);
    File data = new File(home.getFilesDir(), "notes.bin");
    Files.write(data.toPath(), new byte[7000]);

    // Settings, then its clean-cache preference, then the clean screen, each started by hand from
    // the intent the step before started.
    find(home.getWindow().getDecorView(), SettingsMenu.class).performClick();
    SettingActivity settings = start(SettingActivity.class, nextStarted());
    ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag("SettingsFragment"))
        .findPreference("setting_clean_cache").performClick();
    CleanSettingActivity clean = start(CleanSettingActivity.class, nextStarted());
    // 100_000 + 300_000 = 400_000 bytes, and 400_000 / 1024 = 390.6KB of downloads.
    waitFor("the downloads' size", () -> "390.6KB".equals(text(clean.getWindow().getDecorView(), R.id.e0)));
    // R.id.e2 and then R.id.e3; after both, the cache file and the data file are gone and R.id.dr
    // reads 0B.
    clean.findViewById(R.id.e2).performClick();
    idle();
    clean.findViewById(R.id.e3).performClick();
    waitFor("the cache and data emptied", () -> !cached.exists() && !data.exists()
        && "0B".equals(text(clean.getWindow().getDecorView(), R.id.dr)));

    // R.id.e4 opens the screen that lists the downloaded files.
    clean.findViewById(R.id.e4).performClick();
    CleanDownLoadActivity files = start(CleanDownLoadActivity.class, nextStarted());
    RecyclerView list = files.findViewById(R.id.tv);
    waitFor("both files", () -> list.getChildCount() == 2);
    // small is the newer file: p9 puts it first, then p8 last, as their labels say (each date sort
    // moves it from where the sort before left it)
    int[][] sorts = {{R.id.p_, 0}, {R.id.pa, 1}, {R.id.p9, 0}, {R.id.p8, 1}};
    for (int[] sort : sorts) {
      files.onOptionsItemSelected(shadowOf(files).getOptionsMenu().findItem(R.id.pd).getSubMenu().findItem(sort[0]));
      // measure(0, 0) is UNSPECIFIED in both directions; the layout then binds the rows in their
      // new order before row sort[1] is read.
      list.measure(0, 0);
      list.layout(0, 0, 1000, 2000);
      assertEquals("small", text(list.getChildAt(sort[1]), R.id.title));
    }
    Menu sortMenu = shadowOf(files).getOptionsMenu().findItem(R.id.pd).getSubMenu();
    // The labels are checked against the order observed: p9, which put the newer file first, must
    // read Newest first.
    assertEquals("Oldest first", sortMenu.findItem(R.id.p8).getTitle().toString());
    assertEquals("Newest first", sortMenu.findItem(R.id.p9).getTitle().toString());
  }

  @Test
  public void aPausedDownloadSurvivesARestartAndResumesWhereItStopped() throws Exception {
    launchHome(null);
    // 600_000 bytes at a limit of 200_000 take about three seconds, so the pause comes part way
    // through.
    Config.setDownloadSpeedLimit(200_000);
    web.file("/v/movie.mp4", "video/mp4", 600_000);
    TaskInfo task = enqueue(web, "/v/movie.mp4", "video/mp4", "movie");
    waitFor("some bytes", () -> TaskStatusUpdater.getTaskById(task.id).downloadedSize > 0);
    // Paused through the status updater rather than the UI; the sleep lets the running fetch stop
    // before the .tmp is measured.
    TaskStatusUpdater.updateStatus(task.id, TaskInfo.TaskStatus.PAUSED);
    Thread.sleep(500);
    long partial = new File(task.getFilePath() + ".tmp").length();

    // a new process: nothing kept in memory, the application starts again
    DownloadsTest.resetProcessState();
    ((PhoenixApplication) RuntimeEnvironment.getApplication()).onCreate();
    connect(ConnectivityManager.TYPE_WIFI);
    TaskInfo stored = TaskStatusUpdater.getTaskById(task.id);
    // Read back after the restart, the task is still PAUSED with its byte count kept, and for half
    // a second its .tmp does not grow.
    assertEquals(TaskInfo.TaskStatus.PAUSED, stored.status);
    assertTrue(stored.downloadedSize > 0);
    Thread.sleep(500);
    assertEquals(partial, new File(task.getFilePath() + ".tmp").length());

    // PENDING hands the task to the scheduler, which must resume it with one Range starting at
    // partial, such as bytes=200000- after 200_000 bytes.
    TaskStatusUpdater.updateStatus(task.id, TaskInfo.TaskStatus.PENDING);
    waitFor("the file", () -> TaskStatusUpdater.getTaskById(task.id).status == TaskInfo.TaskStatus.FINISH);
    assertEquals(List.of("bytes=" + partial + "-"), web.ranges("/v/movie.mp4"));
    assertArrayEquals(pattern(600_000), Files.readAllBytes(new File(task.getFilePath()).toPath()));
  }

  @Test
  public void cleanUpIsOfferedUntilItWasCancelledThreeTimes() throws Exception {
    videoPage(web, "clip", 2_000_000);
    YoutubeVideoWebViewActivity home = launchHome(web.url("/clip")).get();
    playPage(home, web.url("/clip"), web.url("/v/clip.mp4"));
    // 256 blocks of 4096 bytes make 1_048_576 bytes in the download folder, under the
    // 2_000_000-byte clip; the data dir gets 10_485_760.
    ShadowStatFs.registerStats(Config.getDownloadRootDir(), 256, 256, 256);
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 2560, 2560, 2560);
    // Three download attempts, each offering the clean-up dialog tagged from_download, each
    // cancelled.
    for (int i = 0; i < 3; i++) {
      downloadFromPage(home, 0);
      DialogFragment cleanUp = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("from_download");
      assertNotNull("clean-up not offered at " + i, cleanUp);
      cleanUp.getDialog().cancel();
      idle();
    }
    // The fourth attempt offers no clean-up, only a plain dialog, and queues no task.
    downloadFromPage(home, 0);
    assertNull(home.getSupportFragmentManager().findFragmentByTag("from_download"));
    Dialog plain = ShadowDialog.getLatestDialog();
    assertTrue(plain.isShowing());
    assertTrue(TaskStatusUpdater.getAllTasks().isEmpty());
  }

  @Test
  public void anHdCombineThatFailsFailsTheTask() throws Exception {
    // The video part comes from mp4 and the audio part is plain pattern bytes, so joining the two
    // fails.
    web.file("/v/hd.mp4", "video/mp4", mp4("vide")).file("/a/hd.m4a", "audio/mp4", pattern(20_000));
    launchHome(null);
    com.alvatix.extractor.pluginlib.models.VideoInfo info = new com.alvatix.extractor.pluginlib.models.VideoInfo();
    info.setSourceUrl(web.url("/watch"));
    info.setTitle("HD clip");
    com.alvatix.extractor.pluginlib.models.Format video =
        DownloadsTest.format("137", "video/mp4", "mp4", web.url("/v/hd.mp4"));
    info.setFormats(List.of(video, DownloadsTest.format("140", "audio/mp4", "m4a", web.url("/a/hd.m4a"))));
    // info lists both the video and the audio format while only the video is passed, so the task
    // has to fetch and combine both.
    app.ads.DownloadTaskHelper.startDownload(info, video, Config.getDownloadRootDir(), "HD clip", "test", false, false);

    TaskInfo failed = waitFor("the failure", () -> taskInStatus(TaskInfo.TaskStatus.ERROR));
    // The task ends in ERROR with statusText "native process fail" and leaves no file at its path.
    assertEquals("native process fail", failed.statusText);
    assertFalse(new File(failed.getFilePath()).exists());
  }

  @Test
  public void notificationsOfAFailureOpenTheListAndGoWhenDismissedOrSwitchedOff() throws Exception {
    launchHome(null);
    NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.NOTIFICATION_SERVICE);
    TaskInfo missing = enqueue(web, "/v/gone.mp4", "video/mp4", "gone");
    // Polls until notification id 1002 exists; the finish below reuses the same id.
    Notification failed = waitFor("the failure", () -> shadowOf(notifications).getNotification(1002));
    List<RxBus.Event> events = new ArrayList<>();
    // Subscribed before the tap so the event the tap sends is caught.
    RxBus.getInstance().filter(1082).subscribe(events::add);
    failed.contentIntent.send();
    Intent list = waitFor("the list opened", DownloadsTest::nextStarted);
    assertEquals(MyThingsActivity.class.getName(), list.getComponent().getClassName());
    assertEquals("navigation://mything/DOWNLOAD", list.getDataString());
    assertEquals(missing.id, events.get(0).obj1);
    assertNull(shadowOf(notifications).getNotification(1002));

    web.file("/v/clip.mp4", "video/mp4", 10_000);
    enqueue(web, "/v/clip.mp4", "video/mp4", "clip");
    Notification finished = waitFor("the finish", () -> shadowOf(notifications).getNotification(1002));
    // Sending the delete intent does what swiping the notification away does.
    finished.deleteIntent.send();
    waitFor("the dismissal", () -> shadowOf(notifications).getNotification(1002) == null);

    // With the channel off, a third task finishes and no notification at all is left.
    LayoutUtil.setDownloadChannelEnabled(false);
    web.file("/v/more.mp4", "video/mp4", 10_000);
    TaskInfo more = enqueue(web, "/v/more.mp4", "video/mp4", "more");
    waitFor("the third file", () -> TaskStatusUpdater.getTaskById(more.id).status == TaskInfo.TaskStatus.FINISH);
    idle();
    assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
  }

  @Test
  public void id3TagsKeepTheirVersionReuseAFrameOfADescriptionAndRefuseBlankText() throws Exception {
    File untagged = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain.mp3");
    // mp3(false) gives a file in which the editor finds no source text.
    Files.write(untagged.toPath(), mp3(false));
    ID3Editor editor = new ID3Editor(untagged.getPath());
    assertNull(editor.getUserText("source"));
    editor.setUserText("source", "first");
    // The same description written twice must end as one TXXX frame holding "second".
    editor.setUserText("source", "second");
    editor.setUserUrl("page", "https://videos.example/1");
    try {
      // Text that is only whitespace throws IllegalArgumentException and writes no frame, so
      // "other" reads back as null.
      editor.setUserText("other", "  ");
      fail("blank text written");
    } catch (IllegalArgumentException expected) {
    }
    editor.save();

    // Read back with jaudiotagger rather than ID3Editor: the saved tag is an ID3v24Tag.
    AbstractID3v2Tag tag = new MP3File(untagged).getID3v2Tag();
    assertTrue(tag instanceof ID3v24Tag);
    assertEquals(1, tag.getFields("TXXX").size());
    ID3Editor again = new ID3Editor(untagged.getPath());
    assertEquals("second", again.getUserText("source"));
    assertEquals("https://videos.example/1", again.getUserUrl("page"));
    assertNull(again.getUserText("other"));
  }

  @Test
  public void hostRulesAndTheGuideWindowWhenNoDownloaderAppIsInstalled() throws Exception {
    launchHome(null);
    // The first host is accepted in upper-case letters, with no config and no extra package.
    assertTrue(DownloadHostChecker.isDownloadable("https://www.XVIDEOS.com/v/1"));
    assertFalse(DownloadHostChecker.isDownloadable("https://videos.example/v/1"));
    PackageInfo premium = new PackageInfo();
    premium.packageName = "com.alvatix.premium";
    // Once a package of that name is installed, videos.example is accepted too.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(premium);
    assertTrue(DownloadHostChecker.isDownloadable("https://videos.example/v/1"));
    // With supportedHostSuffix ["example"] and openAllWhenStExisted false, only hosts ending in
    // example pass, even with the package still installed.
    remoteConfig("download_strategy_config", new JSONObject().put("openAllWhenStExisted", false)
        .put("supportedHostSuffix", new JSONArray().put("example")));
    assertTrue(DownloadHostChecker.isDownloadable("https://videos.example/v/1"));
    assertFalse(DownloadHostChecker.isDownloadable("https://clips.other.org/v/1"));

    // the guide of a downloader app that is not installed: a window whose button opens the store
    remoteConfig("strong_guide_config", new JSONObject().put("open", true).put("packageName", "com.partner.dl")
        .put("bootablePackages", new JSONArray().put("com.partner.dl:20")).put("download", new JSONObject()));
    // Opening the picker on a URL shows the guide dialog and leaves the picker running.
    ChooseFormatActivity picker = Robolectric.buildActivity(ChooseFormatActivity.class,
        new Intent(Intent.ACTION_VIEW, Uri.parse("https://videos.example/watch?v=1"))).setup().get();
    Dialog guide = ShadowDialog.getLatestDialog();
    assertFalse(picker.isFinishing());
    guide.findViewById(R.id.download_guide_button).performClick();
    Intent store = nextStarted();
    // The button's intent targets the store's package, with id set to the guide's packageName and
    // a referrer that names the page's host.
    assertEquals("com.android.vending", store.getPackage());
    assertEquals("com.partner.dl", store.getData().getQueryParameter("id"));
    assertTrue(store.getData().getQueryParameter("referrer").contains("videos.example"));
  }
}
