/*
 * Holds only injected fields, package-private so VideoPlaybackManagerMembersInjector can set them;
 * they stay null until it runs.
 */
package app.ads;

import com.google.android.exoplayer2.upstream.cache.Cache;

import javax.inject.Inject;

/**
 * Manages video playback; the app component injects what it plays with.
 */
public class VideoPlaybackManager {
  @Inject
  DataSourceCreator dataSourceCreator;
  @Inject
  Cache cache;
  @Inject
  AppConfig appConfig;
  @Inject
  EventLogger eventLogger;
  @Inject
  DistributedVideoExtractor videoExtractor;
}
