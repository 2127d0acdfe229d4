/*
 * A Dagger factory that calls AppModule.provideShareLinkApi on every get, with an OkHttpClient
 * taken from its provider. Nothing is cached here, so whether the API instance is shared depends
 * on the module.
 */
package app.ads;

import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Provides the ShareLinkApi from AppModule.
 */
public final class ShareLinkApiFactory implements Factory<ShareLinkApi> {
  private final AppModule module;

  private final Provider<OkHttpClient> clientProvider;

  private ShareLinkApiFactory(AppModule module, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public ShareLinkApi get() {
    return module.provideShareLinkApi(clientProvider.get());
  }

  public static Factory<ShareLinkApi> create(AppModule module,
      Provider<OkHttpClient> clientProvider) {
    return new ShareLinkApiFactory(module, clientProvider);
  }
}
