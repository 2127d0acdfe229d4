/*
 * Adapts a CommentService to the CommentApi interface by forwarding every call, with its arguments
 * unchanged, to the wrapped service. The service's Observable is handed back as is. Nothing is
 * subscribed, cached or transformed here, so threading, errors and paging behaviour are whatever
 * those Observables provide.
 */
package app.ads;

import com.dayuwuxian.em.comment.common.proto.Comment;
import com.dayuwuxian.em.comment.common.proto.CommentBody;
import com.dayuwuxian.em.comment.common.proto.CommentDetail;
import com.dayuwuxian.em.comment.common.proto.CommentPage;

import rx.Observable;

public class CommentApiDelegate implements CommentApi {
    /**
     * The only state. It is set once in the constructor and shared by every call.
     */
    private final CommentService delegate;

    public CommentApiDelegate(CommentService delegate) {
        this.delegate = delegate;
    }

    @Override
    public Observable<Comment> postComment(CommentBody body) {
        return delegate.postComment(body);
    }

    @Override
    public Observable<CommentPage> loadCommentPage(String articleId, String nextPageKey, int pageSize) {
        return delegate.loadCommentPage(articleId, nextPageKey, pageSize);
    }

    @Override
    public Observable<CommentDetail> loadCommentDetail(String commentId, String nextPageKey, int pageSize) {
        return delegate.loadCommentDetail(commentId, nextPageKey, pageSize);
    }

    @Override
    public Observable<Void> likeComment(String commentId) {
        return delegate.likeComment(commentId);
    }

    @Override
    public Observable<Void> cancelLike(String commentId) {
        return delegate.cancelLike(commentId);
    }

    @Override
    public Observable<Void> dislikeComment(String commentId) {
        return delegate.dislikeComment(commentId);
    }

    @Override
    public Observable<Void> cancelDislike(String commentId) {
        return delegate.cancelDislike(commentId);
    }

    @Override
    public Observable<Void> deleteComment(String commentId) {
        return delegate.deleteComment(commentId);
    }

    @Override
    public Observable<Void> reportComment(String commentId) {
        return delegate.reportComment(commentId);
    }
}
