/*
 * Dagger members injector for VideoPreloader. create() captures four providers, and each
 * injectMembers call asks every one of them and writes the value into the matching package-private
 * field. The injector keeps no objects between calls, so instance sharing is decided by the
 * providers' scopes.
 */
package app.ads;

import com.google.android.exoplayer2.upstream.cache.Cache;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills VideoPreloader's appConfig, dataSourceCreator, cache and videoExtractor from the
 * providers, asking each again on every injection.
 */
public final class VideoPreloaderMembersInjector implements MembersInjector<VideoPreloader> {
  private final Provider<AppConfig> appConfigProvider;

  private final Provider<DataSourceCreator> dataSourceCreatorProvider;

  private final Provider<Cache> cacheProvider;

  private final Provider<DistributedVideoExtractor> videoExtractorProvider;

  /**
   * Reachable only through create().
   */
  private VideoPreloaderMembersInjector(Provider<AppConfig> appConfigProvider,
      Provider<DataSourceCreator> dataSourceCreatorProvider,
      Provider<Cache> cacheProvider,
      Provider<DistributedVideoExtractor> videoExtractorProvider) {
    this.appConfigProvider = appConfigProvider;
    this.dataSourceCreatorProvider = dataSourceCreatorProvider;
    this.cacheProvider = cacheProvider;
    this.videoExtractorProvider = videoExtractorProvider;
  }

  public static MembersInjector<VideoPreloader> create(Provider<AppConfig> appConfigProvider,
      Provider<DataSourceCreator> dataSourceCreatorProvider,
      Provider<Cache> cacheProvider,
      Provider<DistributedVideoExtractor> videoExtractorProvider) {
    return new VideoPreloaderMembersInjector(appConfigProvider, dataSourceCreatorProvider, cacheProvider, videoExtractorProvider);
  }

  @Override
  public void injectMembers(VideoPreloader instance) {
    // Rejects a null target before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The order is appConfig, dataSourceCreator, cache, videoExtractor. If one provider throws,
    // the fields before it are already set and the rest stay null.
    instance.appConfig = appConfigProvider.get();
    instance.dataSourceCreator = dataSourceCreatorProvider.get();
    instance.cache = cacheProvider.get();
    instance.videoExtractor = videoExtractorProvider.get();
  }
}
