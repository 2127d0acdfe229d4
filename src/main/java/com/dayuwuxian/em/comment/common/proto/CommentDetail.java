/*
 * Holds a comment, one page of its replies and the next cursor as final fields stored as given,
 * with no copying.
 */
package com.dayuwuxian.em.comment.common.proto;

import java.util.List;

/**
 * A comment with a page of its replies and the cursor of the next page, null on the last one.
 */
public final class CommentDetail {
  public final Comment comment;
  public final List<Comment> subComments;
  public final String offset;

  public CommentDetail(Comment comment, List<Comment> subComments, String offset) {
    this.comment = comment;
    this.subComments = subComments;
    this.offset = offset;
  }
}
