/*
 * Drives the app's start-up jobs under Robolectric and checks each one end to end. The jobs
 * covered are the device id's sources, the crash handler, the slog upload, analytics events,
 * launch timing, remote config, the frame-rate monitor and a few utilities. The static helpers
 * carry the shared work: until polls a condition while moving the main looper on, switches, field
 * and setField reach the preference file and private state the jobs read, and forgetUdid,
 * forgetSlogRecords and wifi reset or prepare state that outlives a test along with the
 * application and its singletons. A test that stands up a local server points the app at it before
 * triggering the job, and stops the server in finally.
 */
package com.mobiu.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import app.ads.Analytics;
import app.ads.AnalyticsServer;
import app.ads.AdConfigProvider;
import app.ads.ByteBufferConsumer;
import app.ads.CardAnnotationFactory;
import app.ads.CardListActivity;
import app.ads.MapUtils;
import app.ads.Md5Hasher;
import app.ads.OverlayManager;
import app.ads.TabManager2;
import app.ads.UriUtils;
import com.alvatix.premium.NavigationManager;
import com.brarofen.em.common.proto.Card;
import com.brarofen.em.server.ContentServer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import app.ads.CheckWrapper;
import app.ads.CrashHandler;
import app.ads.DeviceInfo;
import app.ads.FrameRateMonitor;
import app.ads.RemoteConfigKt;
import app.ads.ReportRecord;
import app.ads.UdidManager;
import app.ads.UploadSwitch;
import com.alvatix.premium.activity.YoutubeVideoWebViewActivity;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.miterix.slog.AlvaTixLoggerManager;
import com.miterix.slog.LogServer;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The infrastructure jobs, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class InfraTest {

  /**
   * Waits until the condition holds, at most ten seconds, running the main looper meanwhile with
   * its clock going on 10 ms a round.
   */
  static void until(Callable<Boolean> condition) throws Exception {
    // The deadline is in wall time: ten seconds in nanoseconds. Each round moves the looper's
    // clock only 10 ms and also sleeps 20 ms, so about 333 rounds fit, which is roughly 3.3 s of
    // looper time at most; a job delayed longer than that needs an explicit idle first.
    long end = System.nanoTime() + 10_000_000_000L;
    while (!condition.call()) {
      // The check runs only after the condition was false, so a condition already true on entry
      // returns at once, and a false one fails with "timed out" once the wall deadline has passed.
      assertTrue("timed out", System.nanoTime() < end);
      // Runs the main-thread work that became due in those 10 ms, so delayed posts make progress;
      // the sleep after it gives background threads time to finish.
      ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
      Thread.sleep(20);
    }
  }

  /**
   * The preference file the jobs read their server URLs and feature switches from; mode 0 is
   * private to the app.
   */
  static SharedPreferences switches() {
    return RuntimeEnvironment.getApplication().getSharedPreferences("pref.switches", 0);
  }

  /**
   * Reads a field through reflection, private ones included; owner is null for a static field.
   * getDeclaredField does not search superclasses, so type must be the class that declares the
   * field.
   */
  static Object field(Class<?> type, Object owner, String name) throws Exception {
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  /**
   * The write counterpart of field, with the same rules for type and owner.
   */
  static void setField(Class<?> type, Object owner, String name, Object value) throws Exception {
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    field.set(owner, value);
  }

  /**
   * The id file on external storage, one of the sources the device id is read from and written
   * back to.
   */
  static File udidFile() {
    return new File(Environment.getExternalStorageDirectory(), ".config/.udid");
  }

  /**
   * Lets the start's own id lookup (DeviceInfo.init) end, then forgets the process's id and every
   * stored one, so a test resolves it afresh.
   */
  static void forgetUdid() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    // Gives the start's own lookup up to one wall second to have stored the id in both the
    // preference and the file, so a late write from it cannot bring an id back after the clearing
    // below; if the wait runs out, the clearing goes ahead anyway.
    long wallEnd = System.nanoTime() + 1_000_000_000L;
    while (System.nanoTime() < wallEnd
        && !(prefs.contains("udid") && udidFile().exists())) {
      Thread.sleep(20);
    }
    // The process-wide cached id is cleared first, so the next getUdid goes back to the sources
    // instead of answering from memory.
    setField(UdidManager.class, null, "cachedUdid", "");
    // commit rather than apply, so the removal is on disk before the test reads the sources.
    prefs.edit().remove("udid").commit();
    udidFile().delete();
  }

  /** Drops the slog database's records, which outlive a test as the logger does. */
  static void forgetSlogRecords() {
    // Both the check and the report records are dropped, so that records left by earlier tests
    // cannot satisfy this test's waits.
    for (CheckWrapper check : AlvaTixLoggerManager.Instance.getAllCheckWrapper()) {
      AlvaTixLoggerManager.Instance.clearCheckWrapper(check);
    }
    for (ReportRecord record : AlvaTixLoggerManager.Instance.getAllReportWrapper()) {
      AlvaTixLoggerManager.Instance.clearReportWrapper(record);
    }
  }

  static void wifi() {
    ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // Sets a connected Wi-Fi network as the active one; the log test calls this before logging, so
    // the upload has a connection to see.
    shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
        NetworkInfo.State.CONNECTED));
  }

  // The id comes from the first source that has one, goes back to every source, is
  // served to the family's apps by the provider and stays for the process.
  @Test
  public void deviceIdIsReadFromItsSourcesStoredBackAndShared() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    // Starts with no id anywhere, so that only the file written next can supply one.
    forgetUdid();
    udidFile().getParentFile().mkdirs();
    // The file is the only source holding an id, so getUdid has to take it from there.
    Files.write(udidFile().toPath(), "file-id-7".getBytes(StandardCharsets.UTF_8));

    assertEquals("file-id-7", DeviceInfo.getUdid(app));

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    // The id is written back to the preference asynchronously, hence the poll instead of a direct
    // assertion.
    until(() -> "file-id-7".equals(prefs.getString("udid", null)));
    // The provider serves the id to other apps; the first row's column 2 holds it.
    try (Cursor cursor = app.getContentResolver().query(
        Uri.parse("content://com.alvatix.premium.udid/udid"), null, null, null, null)) {
      assertTrue(cursor.moveToNext());
      assertEquals("file-id-7", cursor.getString(2));
    }
    // The preference now disagrees, yet the same id comes back, which shows that the value is held
    // for the process and not re-read.
    prefs.edit().putString("udid", "other").commit();
    assertEquals("file-id-7", DeviceInfo.getUdid(app));
  }

  // The start installs the crash handler; a crash is counted, written to the diagnosis
  // folder, logged, and passed on to the handler that was there before.
  @Test
  public void crashIsRecordedAndPassedOn() throws Exception {
    // External storage is reported as mounted, so the crash log can be written to the diagnosis
    // folder.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
    // The application's start has already made its handler the process default.
    assertTrue(installed instanceof CrashHandler);
    List<Throwable> passedOn = new ArrayList<>();
    // Swaps in the handler that CrashHandler chains to, so the passed-on crash lands in passedOn
    // instead of reaching the test runner's handler.
    setField(CrashHandler.class, installed, "defaultHandler",
        (Thread.UncaughtExceptionHandler) (t, e) -> passedOn.add(e));

    // A baseline is taken because crashes from earlier tests in this process may already be
    // counted.
    int crashes = Config.getCrashCount();
    Thread thread = new Thread(() -> {
      throw new IllegalStateException("crash of infra test");
    });
    thread.start();
    // The uncaught handler runs on the dying thread before it ends, so after join its direct
    // effects are visible to the checks below.
    thread.join();

    assertEquals("crash of infra test", passedOn.get(0).getMessage());
    assertEquals(crashes + 1, Config.getCrashCount());
    String log = new String(Files.readAllBytes(new File(Config.getExternalContentDir(
        Config.ContentDir.DIAGNOSIS), "last_crash_log.txt").toPath()), StandardCharsets.UTF_8);
    assertTrue(log.contains("crash of infra test"));
    // The log entry is polled for rather than asserted at once; it must carry the crash's own
    // throwable.
    until(() -> ShadowLog.getLogsForTag("Crashlytics").stream()
        .anyMatch(l -> l.throwable != null && "crash of infra test".equals(l.throwable.getMessage())));
  }

  // What the app logs is written to slog files; the start's delayed logcat check asks the
  // log server, moves the files to the report folder, and the upload sends them.
  @Test
  public void logsAreCheckedAndUploadedAfterTheStart() throws Exception {
    LogServer server = new LogServer();
    try {
      // Points the upload at the local log server before anything is logged.
      switches().edit().putString(UploadSwitch.KEY_SERVER_URL, server.getUrl()).commit();
      wifi();
      forgetSlogRecords();
      // A warning line and an exception, both expected back in the logcat upload's text.
      PhoenixApplication.getAppComponent().getLogger().log(Log.WARN, "infra", "slog job line");
      PhoenixApplication.getAppComponent().getLogger().logException(new RuntimeException("slog job error"));
      // Waits until the slog database holds a logcat check record before the clock is moved on.
      until(() -> AlvaTixLoggerManager.Instance.getCheckWrapperByTag("logcat") != null);

      // Jumps the main looper's clock 30 s in one go so the delayed logcat check runs now; until's
      // 10 ms steps would cover only about 3.3 s.
      ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);

      // The upload arrives off the main thread, so the server is polled for a logcat entry holding
      // both lines; the warning appears in logcat form as "W/infra: ...".
      until(() -> server.getLogs().stream().anyMatch(l -> "logcat".equals(l.tag)
          && l.text.contains("W/infra: slog job line") && l.text.contains("slog job error")));
      // The log server records the check the app asked it about as "logcat null".
      assertTrue(server.getChecks().contains("logcat null"));
    } finally {
      // Stopped in finally so that a failed assertion does not leave the server running into later
      // tests.
      server.stop();
    }
  }

  // The launcher's start reports an AppStart event, which reaches the analytics server.
  @Test
  public void appStartEventReachesTheAnalyticsServer() throws Exception {
    AnalyticsServer server = new AnalyticsServer();
    try {
      // Analytics reads its server URL from the switches, so the URL is set before the launch.
      switches().edit().putString(Analytics.KEY_SERVER_URL, server.getUrl()).commit();
      // The key_start_from extra comes back as properties.from, which is how this test's AppStart
      // event is told apart from those of other starts.
      Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.youtube.com/watch?v=infra"))
          .setClass(RuntimeEnvironment.getApplication(), YoutubeVideoWebViewActivity.class)
          .putExtra("key_start_from", "infra_test");
      // setup brings the activity to resumed; the event then reaches the server asynchronously,
      // hence the poll.
      Robolectric.buildActivity(YoutubeVideoWebViewActivity.class, launch).setup();

      until(() -> server.getEvents("AppStart").stream().anyMatch(
          e -> "infra_test".equals(e.optJSONObject("properties").optString("from"))));
      JSONObject event = server.getEvents("AppStart").stream().filter(
          e -> "infra_test".equals(e.optJSONObject("properties").optString("from"))).findFirst().get();
      // The reported host drops the launched URL's leading "m." label.
      assertEquals("youtube.com", event.getJSONObject("properties").getString("host"));
      assertEquals(Intent.ACTION_VIEW, event.getJSONObject("properties").getString("action"));
      assertFalse(event.getJSONObject("common").getString("udid").isEmpty());
    } finally {
      // Tabs opened by the launch live in a singleton, so they are cleared for the next test.
      TabManager2.INSTANCE.clear();
      server.stop();
    }
  }

  // The start ad's time on screen and the wait from its end to the first feed card are
  // reported once, as a TimeStatistics event.
  @Test
  public void launchTimingIsReportedAtTheFirstFeedCard() throws Exception {
    AnalyticsServer analytics = new AnalyticsServer();
    ContentServer content = new ContentServer();
    try {
      switches().edit().putString(Analytics.KEY_SERVER_URL, analytics.getUrl()).commit();
      // Tabs and feeds are requested from the local content server.
      Config.setApiUrl(content.baseUrl());
      // Explore lists one tab, "Videos", whose feed is served at list/videos.
      content.putTabs("list/explore", 0, "Videos", "list/videos");
      List<Card> cards = new ArrayList<>();
      // Three cards are put in the feed so that it has a first card to expose.
      for (int i = 0; i < 3; i++) {
        cards.add(CardAnnotationFactory.createCard(1002, null, CardAnnotationFactory.ofString(20001, "video " + i)));
      }
      content.putCards("list/videos", cards);
      // Resets the overlay singleton to detached with no window manager, so this launch starts it
      // from that state.
      setField(OverlayManager.class, OverlayManager.getInstance(), "attached", false);
      setField(OverlayManager.class, OverlayManager.getInstance(), "windowManager", null);
      Context app = RuntimeEnvironment.getApplication();
      // Launched with the package's launcher intent, the same way a user start would, so the start
      // ad path runs.
      YoutubeVideoWebViewActivity home = Robolectric.buildActivity(YoutubeVideoWebViewActivity.class,
          app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
      // One second of looper time for the start to settle before navigating.
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

      // The explore-navigate intent for list/explore starts the card list activity, which is then
      // built from the started intent.
      NavigationManager.openIntentUrl(home, "intent://app.example/list/explore#Intent;scheme=http;"
          + "action=phoenix.intent.action.EXPLORE_NAVIGATE;package=_package.local;end", null, null);
      Robolectric.buildActivity(CardListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
      // The timing event is sent once the first feed card is exposed; it arrives asynchronously.
      until(() -> !analytics.getEvents("TimeStatistics").isEmpty());
      JSONObject timing = analytics.getEvents("TimeStatistics").get(0).getJSONObject("properties");
      assertEquals("feed_first_exposure_card_after_splash_ad", timing.getString("action"));
      assertEquals("interstitial_start", timing.getString("event_url"));
      assertEquals("FIRST", timing.getString("from"));
      // Only non-negative values are checked, since the actual durations depend on timing.
      assertTrue(timing.getLong("duration") >= 0 && timing.getLong("splash_ad_duration") >= 0);
      // After a further wait there is still one event, which shows that the timing is reported
      // only once.
      Thread.sleep(300);
      assertEquals(1, analytics.getEvents("TimeStatistics").size());
    } finally {
      TabManager2.INSTANCE.clear();
      content.stop();
      analytics.stop();
    }
  }

  /**
   * Serves the values as the remote config backend and runs two starts' initialize: the first
   * fetches them, the second makes them active.
   */
  static void fetchRemoteConfig(JSONObject values) throws Exception {
    // The backend answers /config with the values as JSON.
    LocalWebServer backend = new LocalWebServer();
    try {
      backend.file("/config", "application/json", values.toString().getBytes(StandardCharsets.UTF_8));
      SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("firebase_remote_config", 0);
      // The remote config client reads its endpoint from this preference file.
      prefs.edit().putString("endpoint", backend.url("/config")).commit();
      RemoteConfigKt.initialize();
      // Waits for the fetched marker before the second initialize, which makes the fetched values
      // active as the next start would.
      until(() -> prefs.contains("fetched"));
      RemoteConfigKt.initialize();
    } finally {
      // Closed in finally; by this point the values have already been fetched and stored.
      backend.close();
    }
  }

  // The start's initialize gives the in-app defaults; fetched values are active from the
  // next start and read as their types.
  @Test
  public void remoteConfigGivesDefaultsThenFetchedValues() throws Exception {
    // Before any fetch the in-app defaults apply: a trigger count of 3, the splash switch off and
    // no ad config.
    assertEquals(3, RemoteConfigKt.getOnlineScoreShowCount().getTriggerMaxCount());
    assertSame(Boolean.FALSE, RemoteConfigKt.getSplashSwitch());
    assertNull(RemoteConfigKt.getAdConfig());

    // Every value is a string; the JSON-shaped ones are read back as their config types, as the
    // getters below show.
    fetchRemoteConfig(new JSONObject()
        .put("ad_config", "{\"start_ad_wait\":2500,\"interstitial_start_id\":\"unit-1\"}")
        .put("download_strategy_config", "{\"openAllWhenStExisted\":false,\"supportedHostSuffix\":[\"example.com\"]}")
        .put("default_home_page_config", "https://home.example/")
        .put("online_score_count", "{\"maxShowCount\":4,\"triggerMaxCount\":9}"));
    // The fetched 9 replaces the default 3.
    assertEquals(9, RemoteConfigKt.getOnlineScoreShowCount().getTriggerMaxCount());
    assertEquals(2500, AdConfigProvider.getDelayMillis());
    assertEquals("unit-1", AdConfigProvider.getInterstitialUnitId());
    assertFalse(RemoteConfigKt.getDownloadStrategyConfig().getOpenAllWhenStExisted());
    assertEquals("example.com", RemoteConfigKt.getDownloadStrategyConfig().getSupportedHostSuffix().get(0));
    assertEquals("https://home.example/", RemoteConfigKt.getDefaultHomePageConfig());
  }

  // Off without its switch; with it on, the monitor the start runs counts frames, and a
  // long frame's skipped ones, in the lag histogram's buckets.
  @Test
  public void frameRateMonitorCountsFramesWhenSwitchedOn() throws Exception {
    // With the choreographer paused, frames come only as the looper is idled, one per 16 ms step
    // in frames.
    ShadowChoreographer.setPaused(true);
    ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    // Drops the singleton so getInstance builds a monitor that reads the switch afresh.
    setField(FrameRateMonitor.class, null, "instance", null);
    try {
      FrameRateMonitor.getInstance().start();
      // Without the switch, start leaves stats null, so nothing is counted.
      assertNull(field(FrameRateMonitor.class, FrameRateMonitor.getInstance(), "stats"));

      switches().edit().putBoolean("key.fluency_monitor_switch", true).commit();
      setField(FrameRateMonitor.class, null, "instance", null);
      // The switch is now on and the singleton dropped again, so this monitor does run.
      FrameRateMonitor.getInstance().start();
      // Six 16 ms steps; the check that follows asks for only four counted frames.
      frames(6);
      FrameRateMonitor.FrameStats stats = (FrameRateMonitor.FrameStats)
          field(FrameRateMonitor.class, FrameRateMonitor.getInstance(), "stats");
      assertTrue(stats.frameCount >= 4);
      assertEquals(0, stats.skippedFrames);

      // A main-thread task that blocks 170 ms makes the next frame a long one, counted in bucket
      // 8; the 300 ms block lands in bucket 9.
      new Handler(Looper.getMainLooper()).post(() -> SystemClock.sleep(170));
      frames(2);
      new Handler(Looper.getMainLooper()).post(() -> SystemClock.sleep(300));
      frames(2);
      assertEquals(1, stats.frameHistogram[8]);
      assertEquals(1, stats.frameHistogram[9]);
      // At about 16 ms a frame, the 470 ms of stalls span roughly 28 frames, so at least 24
      // skipped ones are expected.
      assertTrue("skipped " + stats.skippedFrames, stats.skippedFrames >= 24);
      // All frames except the two long ones fall in bucket 0.
      assertEquals(stats.frameCount - 2, stats.frameHistogram[0]);
    } finally {
      // Cleared again so that later tests do not get a monitor built with the switch on.
      setField(FrameRateMonitor.class, null, "instance", null);
    }
  }

  /**
   * Moves the main looper on one frame period per round, count times.
   */
  private static void frames(int count) {
    for (int i = 0; i < count; i++) {
      ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    }
  }

  // The small utilities do what their names and comments say.
  @Test
  public void smallUtilitiesDoWhatTheirNamesSay() throws Exception {
    // The digest comes back as lowercase hex, and a null input gives null.
    assertEquals("02e74f10e0327ad868d138f2b4fdd6f0", Md5Hasher.instance.md5("27"));
    assertNull(Md5Hasher.instance.md5(null));
    // With a repeated parameter the first value, 1, is the one kept.
    assertEquals("1", UriUtils.getQueryParams(Uri.parse("http://h.example/p?a=1&a=2&b=x")).get("a"));
    Map<String, String> map = new HashMap<>();
    map.put("k", "kept");
    // A null value leaves the existing entry in place, while a non-null value under a new key is
    // added.
    MapUtils.putIfNotNull(map, "k", null);
    MapUtils.putIfNotNull(map, "n", "new");
    assertEquals("kept", map.get("k"));
    assertEquals("new", map.get("n"));
    // An 8-byte buffer at position 3 has 5 bytes left; consume reads them all, leaving none.
    ByteBuffer buffer = ByteBuffer.wrap(new byte[8]);
    buffer.position(3);
    new ByteBufferConsumer("sink").consume(buffer);
    assertEquals(0, buffer.remaining());
  }
}
