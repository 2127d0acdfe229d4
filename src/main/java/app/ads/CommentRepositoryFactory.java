/*
 * Dagger factory that builds the comment repository. Each get passes the CommentApi from its
 * provider to DataModule.provideCommentRepository. The result is itself typed as CommentApi, so it
 * can be supplied wherever that interface is asked for.
 */
package app.ads;

import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Provides the comment repository from DataModule. client is not needed to build it.
 */
public final class CommentRepositoryFactory implements Factory<CommentApi> {
  private final DataModule module;

  private final Provider<CommentApi> commentApiProvider;

  private CommentRepositoryFactory(DataModule module, Provider<CommentApi> commentApiProvider) {
    this.module = module;
    this.commentApiProvider = commentApiProvider;
  }

  @Override
  public CommentApi get() {
    return module.provideCommentRepository(commentApiProvider.get());
  }

  public static Factory<CommentApi> create(DataModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<CommentApi> commentApiProvider) {
    return new CommentRepositoryFactory(module, commentApiProvider);
  }
}
