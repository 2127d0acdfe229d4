package app.ads;

/**
 * The comment client that a CommentModel is built on.
 */
public class CommentModule {
}
