/*
 * Injects NextVideoViewModel through its setter, passing a CommentModel taken from the provider.
 */
package app.ads;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills NextVideoViewModel's repository from the providers, asking each again on every
 * injection.
 */
public final class NextVideoViewModelMembersInjector implements MembersInjector<NextVideoViewModel> {
  private final Provider<CommentModel> commentModelProvider;

  private NextVideoViewModelMembersInjector(Provider<CommentModel> commentModelProvider) {
    this.commentModelProvider = commentModelProvider;
  }

  public static MembersInjector<NextVideoViewModel> create(Provider<CommentModel> commentModelProvider) {
    return new NextVideoViewModelMembersInjector(commentModelProvider);
  }

  @Override
  public void injectMembers(NextVideoViewModel instance) {
    if (instance == null) {
      // A null target fails with a NullPointerException before the provider is asked.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The value goes through setRepository rather than a field, and a new provider.get() is made
    // on every injection.
    instance.setRepository(commentModelProvider.get());
  }
}
