/*
 * Dagger factory for ContentApi. Each get pulls an OkHttpClient from its provider and hands it to
 * AppModule.provideContentApi, so each build uses the client the provider returns then.
 */
package app.ads;

import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Provides the ContentApi from AppModule.
 */
public final class ContentApiFactory implements Factory<ContentApi> {
  private final AppModule module;

  private final Provider<OkHttpClient> clientProvider;

  private ContentApiFactory(AppModule module, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public ContentApi get() {
    return module.provideContentApi(clientProvider.get());
  }

  public static Factory<ContentApi> create(AppModule module,
      Provider<OkHttpClient> clientProvider) {
    return new ContentApiFactory(module, clientProvider);
  }
}
