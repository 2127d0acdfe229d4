/*
 * Rx contract of the comment server. It covers posting a comment body, and paging either a
 * resource's comments or a comment's replies with a next-page key and a page size. The
 * single-comment actions return Observable<Void>, which carries only completion or failure. Likes
 * and dislikes each have their own cancel call, so undoing one is a separate request.
 */
package app.ads;

import com.dayuwuxian.em.comment.common.proto.Comment;
import com.dayuwuxian.em.comment.common.proto.CommentBody;
import com.dayuwuxian.em.comment.common.proto.CommentDetail;
import com.dayuwuxian.em.comment.common.proto.CommentPage;

import rx.Observable;

/**
 * The comment server: pages of a resource's comments, a comment with its replies, and the
 * actions on one comment.
 */
public interface CommentApi {
  Observable<Comment> postComment(CommentBody body);

  Observable<CommentPage> loadCommentPage(String articleId, String nextPageKey, int pageSize);

  Observable<CommentDetail> loadCommentDetail(String commentId, String nextPageKey, int pageSize);

  Observable<Void> likeComment(String commentId);

  Observable<Void> cancelLike(String commentId);

  Observable<Void> dislikeComment(String commentId);

  Observable<Void> cancelDislike(String commentId);

  Observable<Void> deleteComment(String commentId);

  Observable<Void> reportComment(String commentId);
}
