/*
 * Retrofit declarations behind the comment calls, with the same methods as CommentApi. Reads are
 * GETs on comment/list and comment/detail. Each action is a POST with the comment id in the query
 * string, and only posting a comment sends a body. Paging sends the next-page key as offset and
 * the page size as size; Retrofit leaves a null key out of the query.
 */
package app.ads;

import com.dayuwuxian.em.comment.common.proto.Comment;
import com.dayuwuxian.em.comment.common.proto.CommentBody;
import com.dayuwuxian.em.comment.common.proto.CommentDetail;
import com.dayuwuxian.em.comment.common.proto.CommentPage;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Retrofit interface of the comment server. The user acting is the one the client's headers
 * name.
 */
public interface CommentService {
  @POST("comment")
  Observable<Comment> postComment(@Body CommentBody body);

  @GET("comment/list")
  Observable<CommentPage> loadCommentPage(@Query("resource_id") String articleId,
      @Query("offset") String nextPageKey, @Query("size") int pageSize);

  @GET("comment/detail")
  Observable<CommentDetail> loadCommentDetail(@Query("comment_id") String commentId,
      @Query("offset") String nextPageKey, @Query("size") int pageSize);

  /**
   * Each toggle has its own path, so cancelling a like is a request to comment/unlike, not a
   * second like.
   */
  @POST("comment/like")
  Observable<Void> likeComment(@Query("comment_id") String commentId);

  @POST("comment/unlike")
  Observable<Void> cancelLike(@Query("comment_id") String commentId);

  @POST("comment/dislike")
  Observable<Void> dislikeComment(@Query("comment_id") String commentId);

  @POST("comment/undislike")
  Observable<Void> cancelDislike(@Query("comment_id") String commentId);

  @POST("comment/delete")
  Observable<Void> deleteComment(@Query("comment_id") String commentId);

  @POST("comment/report")
  Observable<Void> reportComment(@Query("comment_id") String commentId);
}
