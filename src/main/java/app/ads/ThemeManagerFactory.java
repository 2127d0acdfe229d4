/*
 * Dagger factory that calls NetworkModule.provideOkHttpClient() on every get() and keeps no client
 * itself.
 */
package app.ads;

import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Provides the app-level OkHttpClient from NetworkModule. clientSettings is not needed to build
 * it.
 */
public final class ThemeManagerFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private ThemeManagerFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return module.provideOkHttpClient();
  }

  public static Factory<OkHttpClient> create(NetworkModule module,
      Provider<ReportGate> clientSettingsProvider) {
    return new ThemeManagerFactory(module);
  }
}
