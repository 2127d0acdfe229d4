/*
 * Dagger members injector for VideoPlaybackManager. create() captures five providers. Each
 * injectMembers call asks every provider once and copies the value into the field of the same
 * role. The injector keeps no objects between calls, so whether two managers get the same instance
 * depends on each provider's scope.
 */
package app.ads;

import com.google.android.exoplayer2.upstream.cache.Cache;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills VideoPlaybackManager's dataSourceCreator, cache, appConfig, eventLogger and
 * videoExtractor from the providers, asking each again on every injection.
 */
public final class VideoPlaybackManagerMembersInjector implements MembersInjector<VideoPlaybackManager> {
  private final Provider<DataSourceCreator> dataSourceCreatorProvider;

  private final Provider<Cache> cacheProvider;

  private final Provider<AppConfig> appConfigProvider;

  private final Provider<EventLogger> eventLoggerProvider;

  private final Provider<DistributedVideoExtractor> videoExtractorProvider;

  /**
   * Private, so instances come only from create().
   */
  private VideoPlaybackManagerMembersInjector(Provider<DataSourceCreator> dataSourceCreatorProvider,
      Provider<Cache> cacheProvider,
      Provider<AppConfig> appConfigProvider,
      Provider<EventLogger> eventLoggerProvider,
      Provider<DistributedVideoExtractor> videoExtractorProvider) {
    this.dataSourceCreatorProvider = dataSourceCreatorProvider;
    this.cacheProvider = cacheProvider;
    this.appConfigProvider = appConfigProvider;
    this.eventLoggerProvider = eventLoggerProvider;
    this.videoExtractorProvider = videoExtractorProvider;
  }

  public static MembersInjector<VideoPlaybackManager> create(Provider<DataSourceCreator> dataSourceCreatorProvider,
      Provider<Cache> cacheProvider,
      Provider<AppConfig> appConfigProvider,
      Provider<EventLogger> eventLoggerProvider,
      Provider<DistributedVideoExtractor> videoExtractorProvider) {
    return new VideoPlaybackManagerMembersInjector(dataSourceCreatorProvider, cacheProvider, appConfigProvider, eventLoggerProvider, videoExtractorProvider);
  }

  @Override
  public void injectMembers(VideoPlaybackManager instance) {
    // A null target fails at once with a message, before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in declaration order. If a provider throws, the fields before it are already
    // filled and the later ones stay null.
    instance.dataSourceCreator = dataSourceCreatorProvider.get();
    instance.cache = cacheProvider.get();
    instance.appConfig = appConfigProvider.get();
    instance.eventLogger = eventLoggerProvider.get();
    instance.videoExtractor = videoExtractorProvider.get();
  }
}
