package app.ads;

/**
 * Comment data of the data-level component, built on a CommentModule.
 */
public class CommentModel {
  private final CommentModule module;

  public CommentModel(CommentModule module) {
    this.module = module;
  }
}
