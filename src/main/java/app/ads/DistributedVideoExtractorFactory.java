/*
 * Dagger factory built only through create; each get resolves the report API provider and asks
 * AppModule.provideDistributedVideoExtractor for an extractor, with no caching of its own.
 */
package app.ads;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Provides the DistributedVideoExtractor from AppModule.
 */
public final class DistributedVideoExtractorFactory implements Factory<DistributedVideoExtractor> {
  private final AppModule module;

  private final Provider<VideoExtractReportApi> reportApiProvider;

  private DistributedVideoExtractorFactory(AppModule module,
      Provider<VideoExtractReportApi> reportApiProvider) {
    this.module = module;
    this.reportApiProvider = reportApiProvider;
  }

  @Override
  public DistributedVideoExtractor get() {
    // The report API is resolved at get time, not when the factory is created.
    return module.provideDistributedVideoExtractor(reportApiProvider.get());
  }

  public static Factory<DistributedVideoExtractor> create(AppModule module,
      Provider<VideoExtractReportApi> reportApiProvider) {
    return new DistributedVideoExtractorFactory(module, reportApiProvider);
  }
}
