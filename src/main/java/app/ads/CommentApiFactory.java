/*
 * Dagger factory for CommentApi. Each get pulls an OkHttpClient from its provider and passes it to
 * DataModule.provideCommentApi, so the API is built on whichever client that provider returns at
 * that moment.
 */
package app.ads;

import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Provides the CommentApi from DataModule.
 */
public final class CommentApiFactory implements Factory<CommentApi> {
  private final DataModule module;

  private final Provider<OkHttpClient> clientProvider;

  private CommentApiFactory(DataModule module, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public CommentApi get() {
    return module.provideCommentApi(clientProvider.get());
  }

  public static Factory<CommentApi> create(DataModule module,
      Provider<OkHttpClient> clientProvider) {
    return new CommentApiFactory(module, clientProvider);
  }
}
