/*
 * Holds only injected, package-private fields; VideoPreloaderMembersInjector fills them, and they
 * are null before that.
 */
package app.ads;

import com.google.android.exoplayer2.upstream.cache.Cache;

import javax.inject.Inject;

/**
 * Preloads videos for the player; the app component injects what it loads with.
 */
public class VideoPreloader {
  @Inject
  AppConfig appConfig;
  @Inject
  DataSourceCreator dataSourceCreator;
  @Inject
  Cache cache;
  @Inject
  DistributedVideoExtractor videoExtractor;
}
