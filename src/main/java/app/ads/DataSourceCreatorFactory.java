/*
 * Dagger factory: the static create stores the module and three providers, and each get resolves
 * all three and passes them to AppModule.provideDataSourceCreator in client, cache, config order.
 */
package app.ads;

import com.google.android.exoplayer2.upstream.cache.Cache;

import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Provides the DataSourceCreator from AppModule.
 */
public final class DataSourceCreatorFactory implements Factory<DataSourceCreator> {
  private final AppModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Cache> cacheProvider;

  private final Provider<AppConfig> appConfigProvider;

  private DataSourceCreatorFactory(AppModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<Cache> cacheProvider,
      Provider<AppConfig> appConfigProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.cacheProvider = cacheProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public DataSourceCreator get() {
    // Nothing is memoized here; whether repeated gets share one creator depends on the module
    // method and the caller's scoping.
    return module.provideDataSourceCreator(clientProvider.get(), cacheProvider.get(), appConfigProvider.get());
  }

  public static Factory<DataSourceCreator> create(AppModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<Cache> cacheProvider,
      Provider<AppConfig> appConfigProvider) {
    return new DataSourceCreatorFactory(module, clientProvider, cacheProvider, appConfigProvider);
  }
}
