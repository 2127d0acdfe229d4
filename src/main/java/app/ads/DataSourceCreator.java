/*
 * Bundle of the OkHttpClient, the ExoPlayer cache and AppConfig, exposed as package-private final
 * fields that the constructor sets once.
 */
package app.ads;

import com.google.android.exoplayer2.upstream.cache.Cache;

import okhttp3.OkHttpClient;

/**
 * What the player's data sources are made from: the HTTP client, the video cache and the player
 * settings.
 */
public class DataSourceCreator {
  final OkHttpClient client;
  final Cache cache;
  final AppConfig appConfig;

  public DataSourceCreator(OkHttpClient client, Cache cache, AppConfig appConfig) {
    this.client = client;
    this.cache = cache;
    this.appConfig = appConfig;
  }
}
