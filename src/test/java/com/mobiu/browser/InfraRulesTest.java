/*
 * Robolectric cases that drive the app's logging, crash, id, analytics, remote-config and small
 * timing classes through their edge cases, then check what each leaves behind: preferences, slog
 * files and their check records, requests seen by a local LogServer or AnalyticsServer, and
 * shadowed log lines. InfraTest helpers reset stored state, poll with until, and point the upload
 * switches at the local servers. The slog helpers here find a prefix's newest file through the
 * index and paths kept in SlogPrefs. Every case shares singletons such as
 * AlvaTixLoggerManager.Instance, Analytics and UdidManager, so the @After method drains the
 * logging threads before the next case runs.
 */
package com.mobiu.browser;

import static com.mobiu.browser.InfraTest.forgetSlogRecords;
import static com.mobiu.browser.InfraTest.forgetUdid;
import static com.mobiu.browser.InfraTest.fetchRemoteConfig;
import static com.mobiu.browser.InfraTest.field;
import static com.mobiu.browser.InfraTest.setField;
import static com.mobiu.browser.InfraTest.switches;
import static com.mobiu.browser.InfraTest.udidFile;
import static com.mobiu.browser.InfraTest.until;
import static com.mobiu.browser.InfraTest.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import app.DbHelper;
import app.ads.AdConfigProvider;
import app.ads.AnimatorSetCompat;
import app.ads.DatabaseDelegateFactory;
import app.ads.DelayedRunner;
import app.ads.DeviceInfo;
import app.ads.RemoteConfigKt;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import kotlin.properties.ReadOnlyProperty;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;
import app.ReportBuilder;
import app.ads.Analytics;
import app.ads.AnalyticsServer;
import app.ads.CheckWrapper;
import app.ads.ClickReporter;
import app.ads.CrashHandler;
import app.ads.CrashLogger2;
import app.ads.ExceptionReporter;
import app.ads.LogSchedulers;
import app.ads.Logger;
import app.ads.Md5Hasher;
import app.ads.ReportRecord;
import app.ads.SlogPrefs;
import app.ads.UdidManager;
import app.ads.UploadSwitch;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.log.ReportPropertyBuilder;
import com.miterix.slog.AlvaTixLoggerManager;
import com.miterix.slog.LogServer;
import com.miterix.slog.record.log.ILog;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The rules, branches and error paths under the infrastructure jobs. */
@RunWith(RobolectricTestRunner.class)
public class InfraRulesTest {

  /**
   * What a test logged is recorded before its context is reset: logException hands its line on
   * from LogSchedulers.BACKGROUND (two threads) to the record thread, which stops for good if a
   * line comes while the preferences are gone, and every later case here waits on it in vain.
   */
  @After
  public void loggedLinesRecorded() throws Exception {
    // The barrier has three parties: the two background workers and this thread. It trips only
    // when both background threads are running these tasks at once, so neither can still be busy
    // with an earlier line.
    CyclicBarrier background = new CyclicBarrier(3);
    for (int i = 0; i < 2; i++) {
      LogSchedulers.BACKGROUND.createWorker().schedule(() -> {
        try {
          background.await();
        } catch (Exception e) {
          throw new AssertionError(e);
        }
      });
    }
    // The wait is bounded at ten seconds; a timeout throws and fails the case instead of hanging
    // the run.
    background.await(10, TimeUnit.SECONDS);
    // The marker is posted behind whatever the background threads already handed to the record
    // handler, so it runs only after those lines have been taken up.
    CountDownLatch recorded = new CountDownLatch(1);
    ((Handler) field(AlvaTixLoggerManager.class, AlvaTixLoggerManager.Instance, "recordHandler")).post(recorded::countDown);
    // A false result means the record thread no longer runs its queue.
    assertTrue(recorded.await(10, TimeUnit.SECONDS));
  }

  /**
   * Reads the whole file as UTF-8; the until predicates call it repeatedly while a file may still
   * be being written.
   */
  private static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  /** The newest slog file of an index prefix (a host, or a video-data key). */
  private static File latest(String prefix) {
    // SlogPrefs keeps an int per prefix for the newest slot, and a path per slot; with slot 2 the
    // path is the string stored under the prefix at index 2.
    return new File(SlogPrefs.getIndexedString(prefix, SlogPrefs.getInt(prefix)));
  }

  /** Waits until the prefix's newest file is the index-th and has its check record. */
  private static File recorded(String prefix, int index) throws Exception {
    // Both parts are needed: the index must have moved to this slot and the check record must
    // exist, or a later checkExtract or checkYoutubeData call would find nothing to act on.
    until(() -> SlogPrefs.getInt(prefix) == index
        && AlvaTixLoggerManager.Instance.getCheckWrapper(latest(prefix).getAbsolutePath()) != null);
    return latest(prefix);
  }

  private static Map<String, Object> extractInfo(String format) {
    // A LinkedHashMap keeps insertion order, so format is written first, which the record-text
    // assertions below rely on.
    Map<String, Object> map = new LinkedHashMap<>();
    map.put("format", format);
    return map;
  }

  // UdidManager: with no stored id the file's failure goes to the callback, and the Android ID's
  // hash is the id; the preferences come before the file, and the id goes back to the file.
  @Test
  public void udidSourcesGoInOrderAndTheirErrorsToTheCallback() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    List<Exception> errors = new ArrayList<>();
    // Clearing the stored id makes the lookup fall through to the file and then to the Android ID.
    forgetUdid();
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    assertEquals(Md5Hasher.instance.md5("a1b2c3"), UdidManager.instance.getUdid(app, errors::add, false));
    // Exactly one error: only the file read failed, and the Android ID source answered without
    // one.
    assertEquals(1, errors.size());
    assertTrue(errors.get(0) instanceof FileNotFoundException);

    forgetUdid();
    // commit is synchronous, so the preference is already readable when getUdid runs.
    prefs.edit().putString("udid", "pref-id").commit();
    udidFile().getParentFile().mkdirs();
    // The file holds a different id, so the returned value shows which source was read first.
    Files.write(udidFile().toPath(), "file-id".getBytes(StandardCharsets.UTF_8));
    assertEquals("pref-id", UdidManager.instance.getUdid(app, errors::add, true));
    // The id goes back to the file on another thread, so the case polls until the file holds the
    // preference id.
    until(() -> "pref-id".equals(read(udidFile())));
    // Still one error: the second lookup reported nothing new through the callback.
    assertEquals(1, errors.size());
  }

  // UdidManager: callers that ask at once on a first start (nothing stored, no ANDROID_ID) get one
  // id, and the next start reads that id back.
  @Test
  public void concurrentFirstCallersGetOneIdThatTheNextStartKeeps() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    forgetUdid();
    // All three callers block on this latch, so their first-start lookups overlap once it is
    // released.
    CountDownLatch go = new CountDownLatch(1);
    ExecutorService callers = Executors.newFixedThreadPool(3);
    List<Future<String>> answers = new ArrayList<>();
    for (int i = 0; i < 3; i++) {
      answers.add(callers.submit(() -> {
        go.await();
        return DeviceInfo.getUdid(app);
      }));
    }
    go.countDown();
    Set<String> ids = new HashSet<>();
    for (Future<String> answer : answers) {
      // Each answer is bounded at twenty seconds, so a stuck lookup fails the case instead of
      // hanging it.
      ids.add(answer.get(20, TimeUnit.SECONDS));
    }
    callers.shutdown();
    // One distinct value across three answers means no caller made an id of its own.
    assertEquals(1, ids.size());
    String id = ids.iterator().next();
    // the sources save on threads of their own: the next start comes once the id is saved
    BrowserTestBase.waitFor(() -> id.equals(PreferenceManager.getDefaultSharedPreferences(app).getString("udid", null))
        && udidFile().exists());
    // Only the in-memory cachedUdid is reset; the preference and file saved above remain, so this
    // call has to read the id back from storage.
    setField(UdidManager.class, null, "cachedUdid", ""); // the next start
    assertEquals(id, DeviceInfo.getUdid(app));
  }

  // CrashHandler: every crash is counted; known GMS and MIUI crashes off the main thread are
  // swallowed, as the config's switches and class lists say; all else is passed on.
  @Test
  public void crashHandlerSwallowsOnlyKnownBackgroundCrashes() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // The app installs CrashHandler as the default handler; the cast fails the case if anything
    // else is installed.
    CrashHandler handler = (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();
    int crashes = Config.getCrashCount();
    List<Throwable> passedOn = new ArrayList<>();
    // Swapping defaultHandler for a collector records which crashes are passed on, instead of
    // letting them reach the real default handler.
    setField(CrashHandler.class, handler, "defaultHandler",
        (Thread.UncaughtExceptionHandler) (t, e) -> passedOn.add(e));
    // Four crashes: two with the same message, one matched by a frame class and one by a listed
    // class, and two bitmap crashes whose saveIcon frame is third in one trace and second in the
    // other.
    Throwable gms = crash("Results have already been set", "com.google.android.gms.tasks.zzu.a", "x.Y.b");
    Throwable listed = crash("Results have already been set", "a.B.c", "Gw.a.run");
    Throwable miui = crash("Can't parcel a recycled bitmap", "a.A.a", "b.B.b",
        "miui.security.ISecurityManager$Stub$Proxy.saveIcon");
    Throwable shortMiui = crash("Can't parcel a recycled bitmap", "a.A.a",
        "miui.security.ISecurityManager$Stub$Proxy.saveIcon");

    // All four run on a plain thread; only shortMiui reaches the collector, so the bitmap rule
    // depends on where saveIcon sits in the trace.
    offMainThread(handler, gms, listed, miui, shortMiui);
    assertEquals(Arrays.asList(shortMiui), passedOn);
    // The same gms crash on the test's own thread is passed on, so being off the main thread is
    // part of the rule.
    handler.uncaughtException(Thread.currentThread(), gms);
    assertEquals(gms, passedOn.get(1));

    SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("pref.content_config", 0);
    // A class list with no matching names lets listed through, while gms is still swallowed by its
    // frame alone.
    config.edit().putString("key.gms_crash_class", "other.Klass|more.Klass").commit();
    offMainThread(handler, listed, gms);
    assertEquals(Arrays.asList(shortMiui, gms, listed), passedOn);
    // With both switches off, gms and miui both pass, even off the main thread.
    config.edit().putBoolean("key.ignore_gms_crash", false).putBoolean("key.ignore_miui_bitmap_crash", false).commit();
    offMainThread(handler, gms, miui);
    assertEquals(Arrays.asList(shortMiui, gms, listed, gms, miui), passedOn);
    // Nine crashes went through the handler (four, one, two, two), and each was counted whether it
    // was swallowed or passed on.
    assertEquals(crashes + 9, Config.getCrashCount());
  }

  /**
   * Each frame is written as class.method and split at the last dot, so a name ending in
   * Proxy.saveIcon gives that class and method saveIcon.
   */
  private static Throwable crash(String message, String... frames) {
    IllegalStateException crash = new IllegalStateException(message);
    StackTraceElement[] trace = new StackTraceElement[frames.length];
    for (int i = 0; i < frames.length; i++) {
      int dot = frames[i].lastIndexOf('.');
      trace[i] = new StackTraceElement(frames[i].substring(0, dot), frames[i].substring(dot + 1), "F.java", 1);
    }
    // Frames keep the order given, the first one being the top of the trace.
    crash.setStackTrace(trace);
    return crash;
  }

  /**
   * Runs the crashes in order on one fresh thread; join makes passedOn complete before the caller
   * asserts.
   */
  private static void offMainThread(CrashHandler handler, Throwable... crashes) throws Exception {
    Thread thread = new Thread(() -> {
      for (Throwable crash : crashes) {
        handler.uncaughtException(Thread.currentThread(), crash);
      }
    });
    thread.start();
    thread.join();
  }

  // CrashLogger: only levels below ERROR go to the logcat record and the crash reporter's
  // breadcrumbs (errors go through logException); CrashLogger2 keeps the top ten frames of a
  // notification report; an extract record is its map, one entry a line, or nothing for an empty map;
  // each host keeps its newest five files, the sixth replacing the oldest with its check record.
  @Test
  public void crashLoggerFiltersLevelsAndRecordsExtractsInARingOfFive() throws Exception {
    Logger logger = PhoenixApplication.getAppComponent().getLogger();
    // Clearing the slog records starts the index and the files afresh, so the first record of each
    // prefix lands in slot 0.
    forgetSlogRecords();
    logger.log(Log.ERROR, "rules", "error line");
    logger.log(Log.INFO, "rules", "info line");
    // The exception's line is used as a marker: the case waits until it shows in the logcat file
    // before reading what came before it.
    logger.logException(new RuntimeException("flush"));
    until(() -> latest("logcat_file").isFile() && read(latest("logcat_file")).contains("java.lang.RuntimeException: flush"));
    String logcat = read(latest("logcat_file"));
    assertTrue(logcat.contains("I/rules: info line"));
    // The ERROR-level line never reaches the logcat record, though the INFO line does.
    assertFalse(logcat.contains("error line"));
    assertTrue(ShadowLog.getLogsForTag("Crashlytics").stream().anyMatch(l -> l.msg.equals("info line")));
    CrashLogger2.reportNotification("rules");
    String notification = ShadowLog.getLogsForTag("Crashlytics").stream()
        .filter(l -> l.msg.startsWith("key notification=")).findFirst().get().msg;
    // The notification report joins its frames with "), ", so ten frames split into exactly ten
    // pieces.
    assertEquals(10, notification.split("\\), ").length);

    String url = "https://ring.example/v";
    // An empty map writes no record, so the first file for the host comes from the next call and
    // sits in slot 0.
    logger.logExtract(url, new LinkedHashMap<>());
    Map<String, Object> info = extractInfo("720p");
    info.put("sizes", Arrays.asList(1, 2));
    logger.logExtract(url, info);
    until(() -> SlogPrefs.getInt("ring.example") == 0);
    // A record is the URL, a newline, then a brace with one tab-indented key:value per map entry,
    // in map order, followed by networkInfo.
    assertTrue(read(latest("ring.example")).startsWith(url + "\n{\n\tformat:720p\n\tsizes:[1,2]\n\tnetworkInfo:network{"));
    File first = latest("ring.example");
    // Five more writes: i % 5 gives slots 1, 2, 3, 4 and then 0, so the fifth wraps round and
    // replaces the first file.
    for (int i = 1; i <= 5; i++) {
      int index = i % 5;
      // The one-millisecond sleep keeps each write at a distinct time.
      SystemClock.sleep(1);
      logger.logExtract(url, extractInfo("f" + i));
      until(() -> SlogPrefs.getInt("ring.example") == index);
    }
    until(() -> !first.exists());
    // After the wrap the host's directory holds exactly five files.
    assertEquals(5, first.getParentFile().list().length);
    // The replaced file's check record is removed along with the file.
    assertNull(AlvaTixLoggerManager.Instance.getCheckWrapper(first.getAbsolutePath()));
    assertTrue(read(latest("ring.example")).contains("format:f5"));
  }

  // Extract checks: the log server decides; its back-offs are kept and, while they run, a log of
  // that host is dropped without asking; a refused extract log is deleted.
  @Test
  public void extractChecksFollowTheLogServerAndItsBackOffs() throws Exception {
    // The local server's policy is fixed here; the case shows it accepting the first check and
    // refusing the second with back-offs.
    LogServer server = new LogServer().setPolicy(1, 5, 3_600_000L, 86_400_000L);
    try {
      // Uploads and checks go to the local server.
      switches().edit().putString(UploadSwitch.KEY_SERVER_URL, server.getUrl()).commit();
      wifi();
      forgetSlogRecords();
      Logger logger = PhoenixApplication.getAppComponent().getLogger();
      String url = "https://backoff.example/watch?v=1";

      logger.logExtract(url, extractInfo("first"));
      recorded("backoff.example", 0);
      // The first check is accepted, so the log is uploaded with the host as its tag.
      AlvaTixLoggerManager.Instance.checkExtract(url);
      until(() -> server.getLogs().size() == 1);
      assertEquals("backoff.example", server.getLogs().get(0).tag);
      assertTrue(server.getLogs().get(0).text.startsWith(url + "\n{\n\tformat:first"));

      logger.logExtract(url, extractInfo("second"));
      File second = recorded("backoff.example", 1);
      AlvaTixLoggerManager.Instance.checkExtract(url);
      // The second check is refused: the file is deleted, and both the host and the URL get a
      // back-off time in the future.
      until(() -> !second.exists());
      long now = System.currentTimeMillis();
      assertTrue(Config.getHostBackOffTime("backoff.example") > now);
      assertTrue(Config.getUrlBackOffTime(url) > now);
      assertEquals(2, server.getChecks().size());

      // A different URL on the same host falls under the host back-off: it is deleted without a
      // third check, and no upload follows.
      logger.logExtract("https://backoff.example/other", extractInfo("third"));
      File third = recorded("backoff.example", 2);
      AlvaTixLoggerManager.Instance.checkExtract("https://backoff.example/other");
      until(() -> !third.exists());
      assertEquals(2, server.getChecks().size());
      assertEquals(1, server.getLogs().size());
    } finally {
      server.stop();
    }
  }

  // A refused video-data log keeps its file (unlike extract); a report the server can't take is
  // tried by each upload and dropped, file and record, after the third failure.
  @Test
  public void refusedVideoDataLogStaysAndFailedUploadsEndAfterThree() throws Exception {
    LogServer server = new LogServer().setPolicy(0, 5, 0, 0);
    File report = new File(ILog.LOGCAT_REPORT_DIR, "rules_retry.log");
    try {
      switches().edit().putString(UploadSwitch.KEY_SERVER_URL, server.getUrl()).commit();
      wifi();
      forgetSlogRecords();
      // The record is kept under the key yt-rules, with the exception's trace in its text.
      AlvaTixLoggerManager.Instance.recordYoutubeDataLog("yt-rules", "adapter failed", new RuntimeException("adapter"));
      File log = recorded("yt-rules", 0);
      AlvaTixLoggerManager.Instance.checkYoutubeData("yt-rules", 0);
      // Once the check is done its record is cleared, yet the file stays and still holds the
      // trace.
      until(() -> server.getChecks().size() == 1
          && AlvaTixLoggerManager.Instance.getCheckWrapper(log.getAbsolutePath()) == null);
      assertTrue(read(log).contains("java.lang.RuntimeException: adapter"));

      // With the server stopped, every later upload fails.
      server.stop();
      report.getParentFile().mkdirs();
      Files.write(report.toPath(), "retry".getBytes(StandardCharsets.UTF_8));
      // The report is registered directly, so only the retry rule decides when it goes.
      AlvaTixLoggerManager.Instance.insertReportWrapper(new ReportRecord(report.getAbsolutePath(), "logcat", null));
      // Two failing uploads raise retryCount to 1 and then 2; expected is a per-pass copy that the
      // lambda can capture.
      for (int failures = 1; failures <= 2; failures++) {
        int expected = failures;
        AlvaTixLoggerManager.Instance.report(true);
        until(() -> AlvaTixLoggerManager.Instance.getAllReportWrapper().get(0).retryCount == expected);
      }
      // The third failure deletes both the record and the report file.
      AlvaTixLoggerManager.Instance.report(true);
      until(() -> AlvaTixLoggerManager.Instance.getAllReportWrapper().isEmpty());
      assertFalse(report.exists());
    } finally {
      server.stop();
    }
  }

  // Analytics: a batch the server doesn't take stays queued and goes with a later one; click and
  // exception events carry their fields.
  @Test
  public void failedAnalyticsBatchStaysQueuedForTheNext() throws Exception {
    Analytics analytics = Analytics.getInstance();
    // The internal queue is read through reflection, so the case can see events waiting to be
    // sent.
    List<?> queue = (List<?>) field(Analytics.class, analytics, "queue");
    AnalyticsServer live = new AnalyticsServer();
    // This server is stopped before use, so a send to its URL fails.
    AnalyticsServer closed = new AnalyticsServer();
    closed.stop();
    try {
      switches().edit().putString(Analytics.KEY_SERVER_URL, live.getUrl()).commit();
      // The first flush empties anything left from startup, so the counts below start at zero.
      analytics.flush();
      until(() -> queue.isEmpty());

      switches().edit().putString(Analytics.KEY_SERVER_URL, closed.getUrl()).commit();
      ClickReporter.reportClick("start_rules", "com.example.player");
      analytics.flush();
      // The failed send leaves the click event in the queue and logs send failed.
      until(() -> queue.size() == 1 && ShadowLog.getLogsForTag("Analytics").stream()
          .anyMatch(l -> l.msg.equals("send failed")));

      switches().edit().putString(Analytics.KEY_SERVER_URL, live.getUrl()).commit();
      ExceptionReporter.reportException("rules_action", "rules_from", "rules_detail");
      analytics.flush();
      // The next flush to the live server delivers the new exception event together with the click
      // left from before.
      until(() -> !live.getEvents("Exception").isEmpty() && live.getEvents("Click").stream()
          .anyMatch(e -> "start_rules".equals(e.optJSONObject("properties").optString("position_source"))));
      assertEquals("rules_detail", live.getEvents("Exception").get(0).getJSONObject("properties").getString("detail"));
      // stripStartPrefix removes a leading start_ and returns null when there is none.
      assertEquals("rules", ClickReporter.stripStartPrefix("start_rules"));
      assertNull(ClickReporter.stripStartPrefix("rules"));
    } finally {
      live.stop();
    }
  }

  // ReportPropertyBuilder: null values and empty actions are left out, dates are formatted, and
  // JSON properties are added but for nulls; bad JSON adds nothing and doesn't throw.
  @Test
  public void reportBuilderKeepsOnlyUsableProperties() {
    // One builder gets an empty action, a null value, a date, valid JSON with a null and then
    // broken JSON.
    ReportBuilder builder = new ReportPropertyBuilder().setAction("").setProperty("gone", null)
        .setProperty("when", new Date(0)).setProperties("{\"a\":1,\"b\":null}").setProperties("{bad");
    Map<String, Object> properties = builder.getProperties();
    // Only two remain: a and when; gone and b were null, and the broken JSON added nothing.
    assertEquals(2, properties.size());
    assertEquals(1, properties.get("a"));
    // Only the shape of the date is checked (year-month-day, then hours, minutes, seconds and
    // milliseconds), since the time zone is not fixed.
    assertTrue(String.valueOf(properties.get("when")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
    assertNull(builder.getAction());
  }

  // RemoteConfigKt: a value that is empty or doesn't parse as its type reads as null, without
  // throwing; lists and objects parse.
  @Test
  public void remoteConfigReadersGiveNullForEmptyOrBadValues() throws Exception {
    // Each key gets a value of a different kind: broken JSON, empty, a list, a bare number, a
    // string list and an object.
    fetchRemoteConfig(new JSONObject()
        .put("ad_config", "{bad")
        .put("speedail_config", "")
        .put("bookmark_config", "[1]")
        .put("download_strategy_config", "7")
        .put("sex_site_list", "[\"a.example\",\"b.example\"]")
        .put("strong_guide_config", "{\"open\":true,\"packageName\":\"guide.app\"}"));
    assertNull(RemoteConfigKt.getAdConfig());
    // With no ad config, the delay reads as 0.
    assertEquals(0, AdConfigProvider.getDelayMillis());
    assertNull(RemoteConfigKt.getSpeedDialConfig());
    // A list and a bare number don't parse as these config types, so both read as null.
    assertNull(RemoteConfigKt.getBookmarkConfig());
    assertNull(RemoteConfigKt.getDownloadStrategyConfig());
    assertEquals(Arrays.asList("a.example", "b.example"), RemoteConfigKt.getSexSiteList());
    assertTrue(RemoteConfigKt.getStrongGuideConfig().isOpen());
    assertEquals("guide.app", RemoteConfigKt.getStrongGuideConfig().getPackageName());
  }

  // DelayedRunner: a stop before any start runs no exit; a second start doesn't rerun the action
  // but pushes the exit a full delay on; cancelPending drops both. AnimatorSetCompat: one start
  // and one end for the whole set, setters ignored while it runs. The database delegate keeps its
  // handle and takes a new one once it is closed.
  @Test
  public void utilitiesKeepTheirTimingAndHandles() {
    List<String> calls = new ArrayList<>();
    DelayedRunner runner = new DelayedRunner(() -> calls.add("action"), 1000, () -> calls.add("exit"));
    // With no start before it, this stop has no exit to run.
    runner.stop();
    ShadowLooper.idleMainLooper();
    runner.start();
    // At 400 ms a second start comes; the action doesn't rerun, and the exit moves to 1400 ms.
    ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    runner.start();
    // At 1300 ms only the action has run: the first exit, due at 1000 ms, was pushed on.
    ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
    assertEquals(Arrays.asList("action"), calls);
    // At 1400 ms the pushed exit runs.
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    assertEquals(Arrays.asList("action", "exit"), calls);
    runner.start();
    runner.cancelPending();
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    // calls stays at two: cancelPending dropped both the action and the exit of the last start.
    assertEquals(2, calls.size());

    Context app = RuntimeEnvironment.getApplication();
    View first = new View(app);
    View second = new View(app);
    List<String> events = new ArrayList<>();
    // Two animations share one set and one listener, so the listener reports for the set, not for
    // each view.
    AnimatorSetCompat set = new AnimatorSetCompat()
        .add(ViewCompat.animate(first).alpha(0f)).add(ViewCompat.animate(second).alpha(0f))
        .setDuration(100).setListener(new ViewPropertyAnimatorListenerAdapter() {
          @Override
          public void onAnimationStart(View view) {
            events.add("start");
          }

          @Override
          public void onAnimationEnd(View view) {
            events.add("end");
          }
        });
    set.start();
    // Set while running, this ten-second duration is ignored; if it applied, no end would come
    // within the next 300 ms.
    set.setDuration(10_000);
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    assertEquals(Arrays.asList("start", "end"), events);
    // The second view's animation ran to its end value.
    assertEquals(0f, second.getAlpha(), 0f);

    ReadOnlyProperty<SQLiteOpenHelper, SQLiteDatabase> delegate = DatabaseDelegateFactory.create();
    DbHelper helper = new DbHelper(app);
    SQLiteDatabase database = delegate.getValue(helper, null);
    // The same open handle is returned on each read.
    assertSame(database, delegate.getValue(helper, null));
    database.close();
    // After the handle is closed, the next read opens a fresh one.
    assertTrue(delegate.getValue(helper, null).isOpen());
  }
}
