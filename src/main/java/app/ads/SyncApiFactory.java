/*
 * Dagger factory for SyncApi: each get takes a client from the provider and hands it to
 * AppModule.provideSyncApi, which builds the API on it; nothing is cached here.
 */
package app.ads;

import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Provides the SyncApi from AppModule.
 */
public final class SyncApiFactory implements Factory<SyncApi> {
  private final AppModule module;

  private final Provider<OkHttpClient> clientProvider;

  private SyncApiFactory(AppModule module, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public SyncApi get() {
    return module.provideSyncApi(clientProvider.get());
  }

  public static Factory<SyncApi> create(AppModule module, Provider<OkHttpClient> clientProvider) {
    return new SyncApiFactory(module, clientProvider);
  }
}
