/*
 * Dagger members injector for CommentInputView. injectMembers rejects a null view, then writes
 * commentModel directly, so that field must stay visible within app.ads.
 */
package app.ads;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills CommentInputView's commentModel from the providers, asking each again on every
 * injection.
 */
public final class CommentInputViewMembersInjector implements MembersInjector<CommentInputView> {
  private final Provider<CommentModel> commentModelProvider;

  private CommentInputViewMembersInjector(Provider<CommentModel> commentModelProvider) {
    this.commentModelProvider = commentModelProvider;
  }

  public static MembersInjector<CommentInputView> create(Provider<CommentModel> commentModelProvider) {
    return new CommentInputViewMembersInjector(commentModelProvider);
  }

  @Override
  public void injectMembers(CommentInputView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.commentModel = commentModelProvider.get();
  }
}
