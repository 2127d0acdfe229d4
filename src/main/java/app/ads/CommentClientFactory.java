/*
 * Dagger factory whose get asks DataModule.provideCommentClient for a CommentModule on every call.
 */
package app.ads;

import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Provides the CommentModule from DataModule. client is not needed to build it.
 */
public final class CommentClientFactory implements Factory<CommentModule> {
  private final DataModule module;

  private CommentClientFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public CommentModule get() {
    return module.provideCommentClient();
  }

  /**
   * The client provider is accepted here but not stored; only the module reaches the instance.
   */
  public static Factory<CommentModule> create(DataModule module,
      Provider<OkHttpClient> clientProvider) {
    return new CommentClientFactory(module);
  }
}
