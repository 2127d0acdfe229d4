/*
 * Sets up the process in onCreate in a fixed order: statics and configuration first, then the
 * dependency graph and injection, then crash reporting, activity tracking and the services that
 * run from launch, and last the ready flag. The static getters hand out objects set there, so they
 * return null before onCreate has run, and the graph-based ones need appComponent. The lazy parts,
 * the media scanner and the data sub-component, are each built once, under a lock, on first
 * request.
 */
package com.alvatix.premium.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brarofen.base.services.AlarmService;
import com.alvatix.media.MediaFileScanner;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.log.LaunchLogger;
import com.alvatix.taskManager.TaskMessageCenter;
import com.brarofen.base.config.GlobalConfig;
import com.crashlytics.android.Crashlytics;
import com.miterix.slog.AlvaTixLoggerManager;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import io.fabric.sdk.android.Fabric;

import okhttp3.OkHttpClient;

import app.ads.DailyScanScheduler;
import app.ads.AccountManager;
import app.ads.AccountModule;
import app.ads.Analytics;
import app.ads.BrowserVersion;
import app.ads.AppComponent;
import app.ads.AppComponent3;
import app.ads.AppModule;
import app.ads.CrashHandler;
import app.ads.DeviceInfo;
import app.ads.DataModule;
import app.ads.DistributedVideoExtractor;
import app.ads.FrameRateMonitor;
import app.ads.MediaRepository;
import app.ads.NetworkModule;
import app.ads.NightModeController;
import app.ads.RemoteConfigKt;
import app.ads.SubComponent;
import app.ads.DownloadManager2;
import app.ads.NotifyManager;
import app.ads.TaskScheduler;
import common.ActivityTracker;
import rx.subjects.BehaviorSubject;

/**
 * The Application. onCreate builds the app component and starts what runs at launch; the static
 * getters hand out the app-wide objects. Switches read the "pref.switches" preferences that
 * Config's switches use.
 */
public class PhoenixApplication extends Application implements SubComponent.Holder {
  /**
   * The log check and upload wait this long after the start, out of its way.
   */
  private static final long SLOG_DELAY_MILLIS = 30000L;

  private static PhoenixApplication instance;
  private static Handler mainHandler;
  private static AppComponent appComponent;
  private static boolean settingVisible;
  private static MediaFileScanner mediaFileScanner;

  @Inject
  public AccountManager accountManager;
  @Inject
  public OkHttpClient httpClient;
  @Inject
  public MediaRepository mediaRepository;

  private SubComponent component;
  private boolean ready;
  /**
   * A cached pool: threads are made as needed and reused when idle.
   */
  private final Executor taskExecutor = Executors.newCachedThreadPool();
  /**
   * A BehaviorSubject replays the latest playing id to each new subscriber; it holds nothing until
   * the first onNext.
   */
  private final BehaviorSubject<String> playingMediaIdSubject = BehaviorSubject.create();
  private final LaunchLogger launchLogger = new LaunchLogger();

  @Override
  public void onCreate() {
    super.onCreate();
    // instance and mainHandler are set first, because the static getters hand them out to anything
    // started below.
    instance = this;
    mainHandler = new Handler(Looper.getMainLooper());
    GlobalConfig.setAppContext(this);
    // Config's preferences are set up before the language check below reads them.
    Config.initConfigPrefs();
    // The language picked in the language list holds for every start of the process.
    if (!Config.isUseDefaultLanguage()) {
      BrowserVersion.setLanguage(Config.getLanguageCode());
    }
    // From here on, uncaught exceptions go to CrashHandler, before the rest of start-up runs.
    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

    appComponent = AppComponent3.builder()
        .setNetworkModule(new NetworkModule(this))
        .setAppModule(new AppModule(this))
        .setAccountModule(new AccountModule(this))
        .build();
    // The built component fills this object's @Inject fields (accountManager, httpClient,
    // mediaRepository), then those of Analytics.
    appComponent.inject(this);
    appComponent.inject(Analytics.getInstance());
    Fabric.with(this, new Crashlytics());
    appComponent.getLogger().initCrashlytics(this);

    // The activity lifecycle callbacks feed ActivityTracker, which getTopActivity and isBackground
    // read.
    registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
    RemoteConfigKt.initialize();
    NightModeController.Companion.syncNightModeFromConfig();
    DeviceInfo.init(this);
    FrameRateMonitor.getInstance().start();
    AlvaTixLoggerManager.Instance.checkLogcat(SLOG_DELAY_MILLIS);
    AlvaTixLoggerManager.Instance.report(false, SLOG_DELAY_MILLIS);
    // The download engine: the scheduler, the stored downloads it resumes, and their notifications.
    new TaskScheduler(this).start();
    DownloadManager2.getInstance();
    NotifyManager.getInstance();
    AlarmService.register(DailyScanScheduler.getInstance());
    AlarmService.schedule(this);
    // Set last, so isReady stays false until every step above has returned; a step that throws
    // leaves it false.
    ready = true;
  }

  public static PhoenixApplication getInstance() {
    return instance;
  }

  public static Application getApplication() {
    return instance;
  }

  public static Context getAppContext() {
    return instance;
  }

  public static Handler getMainHandler() {
    return mainHandler;
  }

  public static AppComponent getAppComponent() {
    return appComponent;
  }

  public static TaskMessageCenter getTaskMessageCenter() {
    return appComponent.getTaskMessageCenter();
  }

  public static DistributedVideoExtractor getExtractor() {
    return appComponent.getDistributedVideoExtractor();
  }

  public static synchronized MediaFileScanner getMediaFileScanner() {
    // Built once, lazily; the lock keeps two threads from building two scanners. It is given
    // instance, so it needs onCreate to have run.
    if (mediaFileScanner == null) {
      mediaFileScanner = new MediaFileScanner(instance);
    }
    return mediaFileScanner;
  }

  public static Activity getTopActivity() {
    return ActivityTracker.getInstance().getTopActivity();
  }

  public static void setCurrentActivity(Activity activity) {
    ActivityTracker.getInstance().setTopActivity(activity);
  }

  public static void setSettingVisible(boolean visible) {
    settingVisible = visible;
  }

  /**
   * The data-level component, built on first use from the app component.
   */
  @Override
  public synchronized SubComponent getComponent() {
    if (component == null) {
      // Built from appComponent, so the first call must come after onCreate has built the app
      // component.
      component = appComponent.subComponentBuilder().setDataModule(new DataModule(this)).build();
    }
    return component;
  }

  /**
   * Queues the task on the main thread to run later, even when called from the main thread.
   */
  public void post(Runnable runnable) {
    mainHandler.post(runnable);
  }

  /** Times the start ad and the first feed card after it, once per process. */
  public LaunchLogger getLaunchLogger() {
    return launchLogger;
  }

  public Executor getTaskExecutor() {
    return taskExecutor;
  }

  public BehaviorSubject<String> getPlayingMediaIdSubject() {
    return playingMediaIdSubject;
  }

  /**
   * True once onCreate has finished its start work.
   */
  public boolean isReady() {
    return ready;
  }

  /**
   * True while no activity of the app is started.
   */
  public boolean isBackground() {
    return !ActivityTracker.getInstance().isAppForeground();
  }

  /**
   * Lite mode follows the system's low-RAM flag.
   */
  public boolean isLiteMode() {
    return ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).isLowRamDevice();
  }

  /**
   * Shared links use the "watch_video" type and the configured link formats.
   */
  public boolean isNewVideoFlow() {
    return isSwitchOn("key.new_video_flow_enabled", true);
  }

  public boolean useDetailPage() {
    return isSwitchOn("key.use_detail_page", false);
  }

  public boolean isTooltipEnabled() {
    return isSwitchOn("key.tooltip_enabled", true);
  }

  public boolean isContentSettingEnabled() {
    return isSwitchOn("key.content_setting_enabled", true);
  }

  public boolean isAdBlockEnabled() {
    return isSwitchOn("key.ad_block_enabled", true);
  }

  /**
   * Reads the preference on every call, with no cache, so a changed switch takes effect at once; a
   * missing key gives the default.
   */
  private boolean isSwitchOn(String key, boolean defaultValue) {
    return getSharedPreferences("pref.switches", MODE_PRIVATE).getBoolean(key, defaultValue);
  }
}
