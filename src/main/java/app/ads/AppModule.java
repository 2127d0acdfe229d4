/*
 * Builds the app-level objects. Every API interface comes from a fresh Retrofit on
 * Config.getApiUrl() with Gson bodies and RxJava call adapters. The other providers construct
 * their objects directly from the application context or the given client and cache, and each
 * provider method returns a new object on every call.
 */
package app.ads;

import android.content.Context;

import com.alvatix.premium.configs.Config;
import com.alvatix.taskManager.TaskMessageCenter;
import com.google.android.exoplayer2.upstream.cache.Cache;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * App-level objects: the server APIs (on Config.getApiUrl()), the media and player objects and the
 * app-wide helpers.
 */
public class AppModule {
  private final Context context;

  public AppModule(Context context) {
    // Keeps the application context, so a module built from an activity doesn't hold that
    // activity.
    this.context = context.getApplicationContext();
  }

  /**
   * Retrofit on the app's API server, with JSON bodies and Observable results.
   */
  public static Retrofit retrofit(OkHttpClient client) {
    return retrofit(client, RxJavaCallAdapterFactory.create());
  }

  /**
   * The same, with the given Observable adapter (one that subscribes each call on a scheduler).
   */
  static Retrofit retrofit(OkHttpClient client, RxJavaCallAdapterFactory adapter) {
    // The base URL is read when this runs. An API built after Config changes uses the new URL,
    // while existing ones keep the old one.
    return new Retrofit.Builder()
        .baseUrl(Config.getApiUrl())
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(adapter)
        .build();
  }

  EventLogger provideEventTracker() {
    return new EventLogger();
  }

  Logger provideLogger() {
    return new CrashLogger();
  }

  TaskMessageCenter provideTaskMessageCenter() {
    return new TaskMessageCenter();
  }

  PlayerManager provideVideoPreloader() {
    return new PlayerManager(context);
  }

  ContentApi provideContentApi(OkHttpClient client) {
    return retrofit(client).create(ContentApi.class);
  }

  ShareLinkApi provideShareLinkApi(OkHttpClient client) {
    return retrofit(client).create(ShareLinkApi.class);
  }

  SyncApi provideSyncApi(OkHttpClient client) {
    return retrofit(client).create(SyncApi.class);
  }

  BitmapCache provideBitmapCache() {
    return new BitmapCache();
  }

  StartupConfig provideStartupConfig() {
    return new StartupConfig();
  }

  AppConfig providePlayerSettings() {
    return new AppConfig();
  }

  Cache provideVideoCache() {
    return new Cache();
  }

  /**
   * The data source creator shares the caller's client, the video cache and the player settings
   * passed in.
   */
  DataSourceCreator provideDataSourceCreator(OkHttpClient client, Cache cache, AppConfig appConfig) {
    return new DataSourceCreator(client, cache, appConfig);
  }

  ReportApi provideReportApi(OkHttpClient client) {
    return retrofit(client).create(ReportApi.class);
  }

  /**
   * The extractor gets the application context and the report API the graph supplies.
   */
  DistributedVideoExtractor provideDistributedVideoExtractor(VideoExtractReportApi reportApi) {
    return new DistributedVideoExtractor(context, reportApi);
  }

  NetworkStatus provideNetworkStatus() {
    return new NetworkStatus(context);
  }

  MediaRepository provideMediaRepository() {
    return new MediaRepositoryImpl(context);
  }

  CardActionListener provideCardActionListener() {
    return new CardActionHandler();
  }
}
