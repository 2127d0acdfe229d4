/*
 * A Dagger factory that builds a CardApi through DataModule. On every get() it asks the
 * OkHttpClient provider for a client and passes it to provideCardApi.
 */
package app.ads;

import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Provides the CardApi from DataModule.
 */
public final class CardApiFactory implements Factory<CardApi> {
  private final DataModule module;

  /**
   * Held as a provider rather than a client, so a client is only requested when get() runs.
   */
  private final Provider<OkHttpClient> clientProvider;

  private CardApiFactory(DataModule module, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public CardApi get() {
    return module.provideCardApi(clientProvider.get());
  }

  public static Factory<CardApi> create(DataModule module, Provider<OkHttpClient> clientProvider) {
    return new CardApiFactory(module, clientProvider);
  }
}
