/*
 * Dagger factory for SubscriptionApi: each get takes an OkHttpClient from the provider and passes
 * it to DataModule.provideSubscriptionApi, so the API is built over whatever client that provider
 * returns at that moment.
 */
package app.ads;

import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Provides the SubscriptionApi from DataModule.
 */
public final class SubscriptionApiFactory implements Factory<SubscriptionApi> {
  private final DataModule module;

  private final Provider<OkHttpClient> clientProvider;

  private SubscriptionApiFactory(DataModule module, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public SubscriptionApi get() {
    return module.provideSubscriptionApi(clientProvider.get());
  }

  public static Factory<SubscriptionApi> create(DataModule module,
      Provider<OkHttpClient> clientProvider) {
    return new SubscriptionApiFactory(module, clientProvider);
  }
}
