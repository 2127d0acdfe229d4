package app.ads;

import javax.inject.Inject;

/**
 * Comment input, posting through the comment model.
 */
public class CommentInputView {
  @Inject
  CommentModel commentModel;
}
