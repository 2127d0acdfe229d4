package com.mobiu.browser;

import static com.mobiu.browser.LocalWebServer.pattern;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.DownloadHostChecker;
import app.ads.DownloadSpeedLimiter;
import app.ads.DownloadTaskHelper;
import app.ads.ID3Editor;
import app.ads.MediaLibraryImpl;
import app.ads.TabManager2;
import app.ads.TaskStatusUpdater;
import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.alvatix.playlist.download.DownloadListView;
import com.alvatix.premium.action.OpenMediaFileAction;
import com.alvatix.premium.activity.ChooseDownloadPathActivity;
import com.alvatix.premium.activity.ChooseFormatActivity;
import com.alvatix.premium.activity.CleanDownLoadActivity;
import com.alvatix.premium.activity.CleanSettingActivity;
import com.alvatix.premium.activity.MyThingsActivity;
import com.alvatix.premium.activity.SettingActivity;
import com.alvatix.premium.activity.VideoPlayerFullScreenActivity;
import com.alvatix.premium.activity.YoutubeVideoWebViewActivity;
import com.alvatix.premium.configs.Config;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.miterix.menu.SettingsMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.id3.AbstractID3v2Frame;
import org.jaudiotagger.tag.id3.AbstractID3v2Tag;
import org.jaudiotagger.tag.id3.ID3v23Tag;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTXXX;
import org.jaudiotagger.tag.id3.framebody.FrameBodyWXXX;
import org.jaudiotagger.tag.id3.valuepair.TextEncoding;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.boxes.sampleentry.AudioSampleEntry;
import org.mp4parser.boxes.sampleentry.SampleEntry;
import org.mp4parser.boxes.sampleentry.VisualSampleEntry;
import org.mp4parser.muxer.AbstractTrack;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Sample;
import org.mp4parser.muxer.SampleImpl;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.TrackMetaData;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The download jobs, each from the launcher along the app's own route. Files come from
 * a LocalWebServer; the application is built lazily, after the download engine's process-wide
 * singletons of earlier tests are dropped (see prepare).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DownloadsTest {
  LocalWebServer web;

  @Before
  public void setUp() throws Exception {
    web = prepare();
  }

  @After
  public void tearDown() throws Exception {
    finish(web);
  }

  /**
   * Drops the singletons a process keeps once (they would hold an earlier test's application),
   * builds the application, connects Wi-Fi and gives the download folder plenty of room.
   */
  static LocalWebServer prepare() throws Exception {
    resetProcessState();
    LocalWebServer web = new LocalWebServer();
    RuntimeEnvironment.getApplication();
    connect(ConnectivityManager.TYPE_WIFI);
    setStatic("app.ads.MediaManager", "library", new MediaLibraryImpl());
    ShadowStatFs.registerStats(Config.getDownloadRootDir(), 100_000, 100_000, 100_000);
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000);
    return web;
  }

  /** Pauses what still runs, lets the engine settle, stops its scheduler and drops the singletons. */
  static void finish(LocalWebServer web) throws Exception {
    for (TaskInfo task : TaskStatusUpdater.getAllTasks()) {
      if (task.status == TaskInfo.TaskStatus.RUNNING || task.status == TaskInfo.TaskStatus.PENDING) {
        TaskStatusUpdater.updateStatus(task.id, TaskInfo.TaskStatus.PAUSED);
      }
    }
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    Thread.sleep(500);
    web.close();
    TabManager2.INSTANCE.clear();
    DownloadSpeedLimiter.setSpeedLimit(-1);
    resetProcessState();
  }

  static void resetProcessState() throws Exception {
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if (thread instanceof HandlerThread && "task_manager".equals(thread.getName())) {
        ((HandlerThread) thread).quit();
      }
    }
    for (String[] field : new String[][] {
        {"com.alvatix.premium.configs.Config", "genericPrefs"},
        {"com.alvatix.premium.configs.Config", "onlinePrefs"},
        {"app.ads.DownloadManager2", "instance"},
        {"app.ads.NotifyManager", "instance"},
        {"app.ads.InfoStore", "instance"},
        {"app.ads.TaskStatusUpdater", "dbHelper"},
        {"com.alvatix.premium.receiver.ReceiverMonitor", "instance"},
        {"com.brarofen.base.storage.StorageManager", "instance"},
        {"com.google.firebase.remoteconfig.FirebaseRemoteConfig", "instance"},
        {"app.ads.LocalAlbumCache", "instance"},
        {"app.ads.LocalMediaLoader", "instance"}}) {
      setStatic(field[0], field[1], null);
    }
    Field running = Class.forName("app.ads.TaskDeleter").getDeclaredField("RUNNING");
    running.setAccessible(true);
    ((LongSparseArray<?>) running.get(null)).clear();
  }

  static void setStatic(String type, String name, Object value) throws Exception {
    Field field = Class.forName(type).getDeclaredField(name);
    field.setAccessible(true);
    field.set(null, value);
  }

  /** An active network of the type, with internet access. */
  static void connect(int type) {
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        type, 0, true, NetworkInfo.State.CONNECTED));
    NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
  }

  /** The launcher's activity, opening url (a VIEW intent) when one is given. */
  static ActivityController<YoutubeVideoWebViewActivity> launchHome(String url) {
    Context app = RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    if (url != null) {
      launch.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
    }
    ActivityController<YoutubeVideoWebViewActivity> home =
        Robolectric.buildActivity(YoutubeVideoWebViewActivity.class, launch).setup();
    idle();
    while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
    return home;
  }

  /** The page at url in the home's tab, as the WebView tells it: it starts and asks for media. */
  static void playPage(Activity home, String url, String... media) {
    WebView view = find(home.getWindow().getDecorView(), WebView.class);
    shadowOf(view).pushEntryToHistory(url);
    shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
    for (String each : media) {
      shadowOf(view).getWebViewClient().shouldInterceptRequest(view, each);
    }
    shadowOf(view).getWebViewClient().onPageFinished(view, url);
    idle();
  }

  /** The page's download button, then the nth format of the picker and its download button. */
  static void downloadFromPage(Activity home, int n) throws Exception {
    home.findViewById(R.id.g9).performClick();
    idle();
    pickFormat(home, n);
  }

  /** In the format picker shown over host, the nth format (headers left out), then download. */
  static void pickFormat(Activity host, int n) throws Exception {
    RecyclerView formats = waitFor("the formats", () -> {
      RecyclerView list = host.findViewById(R.id.format_recylerview);
      return list != null && list.isShown() && list.getChildCount() > n ? list : null;
    });
    for (int i = 0, left = n; i < formats.getChildCount(); i++) {
      if (formats.getChildAt(i).findViewById(R.id.x8) != null && left-- == 0) {
        formats.getChildAt(i).performClick();
        break;
      }
    }
    idle();
    host.findViewById(R.id.cp).performClick();
    idle();
  }

  /** The picker opened on a page link, as another app hands one in; its first format taken. */
  static ChooseFormatActivity pickFromLink(String pageUrl) throws Exception {
    ChooseFormatActivity picker = Robolectric.buildActivity(ChooseFormatActivity.class,
        new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl))).setup().get();
    pickFormat(picker, 0);
    return picker;
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main looper while background work goes on, until check gives a value. */
  static <T> T waitFor(String what, Callable<T> check) throws Exception {
    long deadline = System.currentTimeMillis() + 20_000;
    while (System.currentTimeMillis() < deadline) {
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
      T value = check.call();
      if (value != null && !Boolean.FALSE.equals(value)) {
        return value;
      }
      Thread.sleep(20);
    }
    StringBuilder state = new StringBuilder();
    for (TaskInfo task : TaskStatusUpdater.getAllTasks()) {
      state.append("\n").append(task.id).append(' ').append(task.status).append(' ').append(task.downloadedSize)
          .append('/').append(task.totalSize).append(' ').append(task.statusText).append(' ').append(task.getFilePath());
    }
    throw new AssertionError("timed out waiting for " + what + state);
  }

  static TaskInfo taskInStatus(TaskInfo.TaskStatus status) {
    for (TaskInfo task : TaskStatusUpdater.getAllTasks()) {
      if (task.status == status) {
        return task;
      }
    }
    return null;
  }

  /** The first view of the type under root, depth first. */
  static <T extends View> T find(View root, Class<T> type) {
    if (type.isInstance(root)) {
      return type.cast(root);
    }
    for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
      T found = find(((ViewGroup) root).getChildAt(i), type);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** The text view under root that shows text, or null. */
  static TextView findText(View root, String text) {
    if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
      return (TextView) root;
    }
    for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
      TextView found = findText(((ViewGroup) root).getChildAt(i), text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  static Intent nextStarted() {
    idle();
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  static <A extends Activity> A start(Class<A> type, Intent intent) {
    assertNotNull("nothing started", intent);
    assertEquals(type.getName(), intent.getComponent().getClassName());
    A activity = Robolectric.buildActivity(type, intent).setup().get();
    idle();
    return activity;
  }

  /** A page at /name with a video of each size, /v/name.mp4, /v/name-2.mp4... */
  static LocalWebServer videoPage(LocalWebServer web, String name, int... sizes) {
    StringBuilder html = new StringBuilder("<html><head><title>" + name + "</title></head><body>");
    for (int i = 0; i < sizes.length; i++) {
      String file = "/v/" + name + (i == 0 ? "" : "-" + (i + 1)) + ".mp4";
      html.append("<video src=\"").append(file).append("\"></video>");
      web.file(file, "video/mp4", sizes[i]);
    }
    return web.page("/" + name, html.append("</body></html>").toString());
  }

  /** An MP4 file of one track (handler "vide" or "soun") of 25 small samples, built with mp4parser. */
  static byte[] mp4(final String handler) throws Exception {
    final SampleEntry entry;
    if ("vide".equals(handler)) {
      VisualSampleEntry visual = new VisualSampleEntry("avc1");
      visual.setWidth(16);
      visual.setHeight(16);
      entry = visual;
    } else {
      AudioSampleEntry audio = new AudioSampleEntry("mp4a");
      audio.setChannelCount(2);
      audio.setSampleSize(16);
      audio.setSampleRate(44100);
      entry = audio;
    }
    final List<Sample> samples = new ArrayList<>();
    for (int i = 0; i < 25; i++) {
      samples.add(new SampleImpl(ByteBuffer.wrap(new byte[] {(byte) i, 1, 2, 3}), entry));
    }
    final TrackMetaData meta = new TrackMetaData();
    meta.setTimescale(1000);
    Movie movie = new Movie();
    movie.addTrack(new AbstractTrack(handler) {
      public List<SampleEntry> getSampleEntries() {
        return Collections.singletonList(entry);
      }

      public long[] getSampleDurations() {
        long[] durations = new long[samples.size()];
        Arrays.fill(durations, 40);
        return durations;
      }

      public TrackMetaData getTrackMetaData() {
        return meta;
      }

      public String getHandler() {
        return handler;
      }

      public List<Sample> getSamples() {
        return samples;
      }

      public void close() {
      }
    });
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new DefaultMp4Builder().build(movie).writeContainer(Channels.newChannel(out));
    return out.toByteArray();
  }

  /** MPEG-1 layer III frames (128 kbit/s, 44.1 kHz) of silence, after an ID3v2.3 tag when tagged. */
  static byte[] mp3(boolean tagged) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    if (tagged) {
      byte[] title = "\u0000Song".getBytes(StandardCharsets.ISO_8859_1);
      out.write(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, (byte) (10 + title.length)}, 0, 10);
      out.write(new byte[] {'T', 'I', 'T', '2', 0, 0, 0, (byte) title.length, 0, 0}, 0, 10);
      out.write(title, 0, title.length);
    }
    for (int frame = 0; frame < 40; frame++) {
      byte[] bytes = new byte[417];
      bytes[0] = (byte) 0xFF;
      bytes[1] = (byte) 0xFB;
      bytes[2] = (byte) 0x90;
      bytes[3] = (byte) 0x44;
      out.write(bytes, 0, bytes.length);
    }
    return out.toByteArray();
  }

  static Format format(String tag, String mime, String ext, String url) {
    Format format = new Format();
    format.setTag(tag);
    format.setAlias(tag);
    format.setMime(mime);
    format.setExt(ext);
    format.setDownloadUrl(url);
    return format;
  }

  /** A file of the server queued as the picker queues a format: a task of the task table. */
  static TaskInfo enqueue(LocalWebServer web, String path, String mime, String title) {
    return enqueue(web, path, mime, title, false);
  }

  /** silent: a task that doesn't count toward the limit, as a download over an earlier one. */
  static TaskInfo enqueue(LocalWebServer web, String path, String mime, String title, boolean silent) {
    VideoInfo info = DownloadTaskHelper.buildVideoInfo(web.url("/page" + path), web.url(path), mime, title, null);
    Format format = info.getFormats().get(0);
    return DownloadTaskHelper.startDownload(info, format,
        DownloadTaskHelper.buildFileName(Config.getDownloadRootDir(), format.getExt()), title, "test", silent, false);
  }

  static AbstractID3v2Frame frame(AbstractID3v2Tag tag, String id) {
    return (AbstractID3v2Frame) tag.getFields(id).get(0);
  }

  @Test
  public void aVideoFoundInAPageIsDownloadedIntoTheDownloadFolder() throws Exception {
    videoPage(web, "clip", 300_000);
    YoutubeVideoWebViewActivity home = launchHome(web.url("/clip")).get();
    playPage(home, web.url("/clip"), web.url("/v/clip.mp4"));
    downloadFromPage(home, 0);

    TaskInfo done = waitFor("the finished task", () -> taskInStatus(TaskInfo.TaskStatus.FINISH));
    File file = new File(done.getFilePath());
    assertEquals(new File(Config.getDownloadRootDir(), "Downloader Video/clip.mp4"), file);
    assertArrayEquals(pattern(300_000), Files.readAllBytes(file.toPath()));
    assertEquals(300_000, done.totalSize);
    assertEquals(100, done.progress);
  }

  @Test
  public void anHdVideoIsFetchedWithItsAudioAndCombinedIntoOneMp4() throws Exception {
    web.file("/v/hd.mp4", "video/mp4", mp4("vide")).file("/a/hd.m4a", "audio/mp4", mp4("soun"));
    launchHome(null);
    // what the picker hands on for a video-only YouTube format (the local extractor finds none)
    VideoInfo info = new VideoInfo();
    info.setSourceUrl(web.url("/watch"));
    info.setTitle("HD clip");
    Format video = format("137", "video/mp4", "mp4", web.url("/v/hd.mp4"));
    info.setFormats(Arrays.asList(video, format("140", "audio/mp4", "m4a", web.url("/a/hd.m4a"))));
    DownloadTaskHelper.startDownload(info, video, Config.getDownloadRootDir(), "HD clip", "test", false, false);

    TaskInfo done = waitFor("the combined file", () -> taskInStatus(TaskInfo.TaskStatus.FINISH));
    assertEquals(TaskInfo.TaskType.TASK_1080P, done.type);
    List<String> tracks = new ArrayList<>();
    for (Track track : MovieCreator.build(done.getFilePath()).getTracks()) {
      tracks.add(track.getHandler() + " " + track.getSamples().size());
    }
    assertEquals(Arrays.asList("vide 25", "soun 25"), tracks);
    assertFalse(new File(done.getFilePath() + ".video").exists());
    assertFalse(new File(done.getFilePath() + ".audio").exists());
  }

  @Test
  public void notificationsShowProgressThenTheFinishedFileWhichTheirTapOpens() throws Exception {
    videoPage(web, "clip", 400_000);
    YoutubeVideoWebViewActivity home = launchHome(web.url("/clip")).get();
    Config.setDownloadSpeedLimit(200_000);
    playPage(home, web.url("/clip"), web.url("/v/clip.mp4"));
    downloadFromPage(home, 0);
    NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);

    Notification progress = waitFor("the progress notification", () -> shadowOf(notifications).getNotification(1001));
    assertEquals("Channel_Id_Download", progress.getChannelId());
    TaskInfo done = waitFor("the finished task", () -> taskInStatus(TaskInfo.TaskStatus.FINISH));
    Notification finished = waitFor("the finished notification", () -> shadowOf(notifications).getNotification(1002));
    waitFor("the progress notification gone", () -> shadowOf(notifications).getNotification(1001) == null);

    finished.contentIntent.send();
    Intent open = waitFor("the file opened", DownloadsTest::nextStarted);
    assertEquals(MyThingsActivity.class.getName(), open.getComponent().getClassName());
    OpenMediaFileAction action = open.getParcelableExtra("open_media_param");
    assertEquals(done.getFilePath(), action.filePath);
  }

  @Test
  public void theDownloadListShowsRunningAndFinishedTasksAndATapOpensAFinishedFile() throws Exception {
    videoPage(web, "clip", 300_000);
    videoPage(web, "movie", 2_000_000);
    ActivityController<YoutubeVideoWebViewActivity> home = launchHome(null);
    pickFromLink(web.url("/clip"));
    waitFor("the first file", () -> taskInStatus(TaskInfo.TaskStatus.FINISH));
    nextStarted();
    Config.setDownloadSpeedLimit(100_000);
    pickFromLink(web.url("/movie"));
    // the picker sends the home to My Things' download page
    home.newIntent(nextStarted());
    MyThingsActivity things = start(MyThingsActivity.class, nextStarted());

    View list = waitFor("both cards", () -> {
      View view = find(things.getWindow().getDecorView(), DownloadListView.class);
      return view != null && findText(view, "clip.mp4") != null ? view : null;
    });
    View running = waitFor("the running card", () -> {
      TextView title = findText(list, "movie.mp4");
      View card = title == null ? null : (View) title.getParent().getParent();
      return card != null && text(card, R.id.sub_title).endsWith("/s") ? card : null;
    });
    assertEquals(View.VISIBLE, running.findViewById(R.id.download_progress).getVisibility());
    assertEquals("Pause", text(running, R.id.action_button));
    View finished = (View) findText(list, "clip.mp4").getParent().getParent();
    assertEquals("293KB", text(finished, R.id.sub_title));

    while (nextStarted() != null) { }
    finished.performClick();
    Intent play = nextStarted();
    assertEquals(VideoPlayerFullScreenActivity.class.getName(), play.getComponent().getClassName());
  }

  @Test
  public void theDownloadFolderIsPickedFromSettingsInANewFolder() throws Exception {
    YoutubeVideoWebViewActivity home = launchHome(null).get();
    find(home.getWindow().getDecorView(), SettingsMenu.class).performClick();
    SettingActivity settings = start(SettingActivity.class, nextStarted());
    PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
        settings.getSupportFragmentManager().findFragmentByTag("SettingsFragment");
    fragment.findPreference("setting_download_path").performClick();
    ChooseDownloadPathActivity chooser = start(ChooseDownloadPathActivity.class, nextStarted());

    chooser.onOptionsItemSelected(shadowOf(chooser).getOptionsMenu().findItem(R.id.oi));
    Dialog create = ShadowDialog.getLatestDialog();
    ((EditText) create.findViewById(R.id.ip)).setText("Movies");
    create.findViewById(R.id.rs).performClick();
    idle();
    ListView folders = chooser.findViewById(R.id.ic);
    int position = -1;
    for (int i = 0; i < folders.getAdapter().getCount(); i++) {
      if ("Movies".equals(((android.util.Pair<?, ?>) folders.getAdapter().getItem(i)).first)) {
        position = i;
      }
    }
    shadowOf(folders).performItemClick(position);
    chooser.findViewById(R.id.cf).performClick();
    Dialog confirm = ShadowDialog.getLatestDialog();
    assertEquals(chooser.getString(R.string.folder_confirm_title), text(confirm.getWindow().getDecorView(), R.id.title));
    confirm.findViewById(R.id.vq).performClick();
    idle();

    assertTrue(Config.getDownloadRootDir(), Config.getDownloadRootDir().matches(".*/download/+Movies/?"));
    assertTrue(chooser.isFinishing());
  }

  @Test
  public void lowStorageLeadsToCleanUpWhereDownloadsAreListedAndDeleted() throws Exception {
    videoPage(web, "clip", 300_000);
    videoPage(web, "movie", 2_000_000);
    ActivityController<YoutubeVideoWebViewActivity> controller = launchHome(web.url("/clip"));
    YoutubeVideoWebViewActivity home = controller.get();
    playPage(home, web.url("/clip"), web.url("/v/clip.mp4"));
    downloadFromPage(home, 0);
    TaskInfo clip = waitFor("the first file", () -> taskInStatus(TaskInfo.TaskStatus.FINISH));
    // 1 MB left where downloads go, 10 MB in the app's storage
    ShadowStatFs.registerStats(Config.getDownloadRootDir(), 256, 256, 256);
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 2560, 2560, 2560);
    controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web.url("/movie"))));
    playPage(home, web.url("/movie"), web.url("/v/movie.mp4"));
    downloadFromPage(home, 0);

    DialogFragment cleanUp = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("from_download");
    assertNotNull("no clean-up offered", cleanUp);
    assertEquals(1, TaskStatusUpdater.getAllTasks().size());
    cleanUp.getDialog().findViewById(R.id.cm).performClick();
    CleanSettingActivity cleanSettings = start(CleanSettingActivity.class, nextStarted());
    waitFor("the downloads' size", () -> "293KB".equals(text(cleanSettings.getWindow().getDecorView(), R.id.e0)));

    cleanSettings.findViewById(R.id.e4).performClick();
    CleanDownLoadActivity cleanDownloads = start(CleanDownLoadActivity.class, nextStarted());
    RecyclerView files = cleanDownloads.findViewById(R.id.tv);
    waitFor("the downloaded file", () -> files.getChildCount() == 1);
    files.getChildAt(0).findViewById(R.id.ea).performClick();
    cleanDownloads.findViewById(R.id.fo).performClick();
    idle();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();

    waitFor("the file deleted", () -> !new File(clip.getFilePath()).exists());
    waitFor("the list emptied", () -> files.getAdapter().getItemCount() == 0);
  }

  @Test
  public void aDownloadedMp3GetsUserTextAndUrlFramesWrittenAsUtf16() throws Exception {
    web.page("/song", "<html><head><title>Song</title></head><body><audio src=\"/a/song.mp3\"></audio></body></html>")
        .file("/a/song.mp3", "audio/mpeg", mp3(true));
    YoutubeVideoWebViewActivity home = launchHome(web.url("/song")).get();
    playPage(home, web.url("/song"), web.url("/a/song.mp3"));
    downloadFromPage(home, 0);
    TaskInfo done = waitFor("the mp3", () -> taskInStatus(TaskInfo.TaskStatus.FINISH));

    // nothing in the app calls the editor: it is used on the downloaded file as it stands
    ID3Editor editor = new ID3Editor(done.getFilePath());
    editor.setUserText("source", "Pag\u00e9 \u4e2d");
    editor.setUserUrl("page", done.url);
    editor.save();

    AbstractID3v2Tag tag = new MP3File(new File(done.getFilePath())).getID3v2Tag();
    assertTrue(tag instanceof ID3v23Tag);
    FrameBodyTXXX text = (FrameBodyTXXX) frame(tag, "TXXX").getBody();
    assertEquals(TextEncoding.UTF_16, text.getTextEncoding());
    assertEquals("source", text.getDescription());
    assertEquals("Pag\u00e9 \u4e2d", text.getText());
    assertEquals(web.url("/song"), ((FrameBodyWXXX) frame(tag, "WXXX").getBody()).getUrlLink());
    assertEquals("Song", tag.getFirst(FieldKey.TITLE));
    assertEquals(web.url("/song"), new ID3Editor(done.getFilePath()).getUserUrl("page"));
  }

  @Test
  public void aLinkGoesToTheConfiguredDownloaderAppWhenItIsInstalled() throws Exception {
    launchHome(null);
    remoteConfig("strong_guide_config", new JSONObject().put("open", true).put("packageName", "com.partner.dl")
        .put("bootablePackages", new JSONArray().put("com.partner.dl:20")).put("download", new JSONObject()));
    PackageInfo partner = new PackageInfo();
    partner.packageName = "com.partner.dl";
    partner.versionCode = 21;
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(partner);

    ChooseFormatActivity picker = Robolectric.buildActivity(ChooseFormatActivity.class,
        new Intent(Intent.ACTION_VIEW, Uri.parse("https://videos.example/watch?v=1"))).setup().get();

    Intent handed = nextStarted();
    assertEquals(Intent.ACTION_SEND, handed.getAction());
    assertEquals("com.partner.dl", handed.getPackage());
    assertEquals("https://videos.example/watch?v=1", handed.getStringExtra(Intent.EXTRA_TEXT));
    assertTrue(picker.isFinishing());
    // the built-in hosts may be downloaded, whatever the remote strategy says (nothing asks yet)
    assertTrue(DownloadHostChecker.isDownloadable("https://m.facebook.com/v/1"));
  }

  /** A remote config value as the stand-in keeps it once fetched and activated. */
  static void remoteConfig(String key, JSONObject value) throws Exception {
    RuntimeEnvironment.getApplication().getSharedPreferences("firebase_remote_config", 0).edit()
        .putString("active", new JSONObject().put(key, value.toString()).toString()).commit();
  }
}
