/*
 * Holds one page of comments as final fields stored as given; the lists are not copied, so changes
 * to them show through.
 */
package com.dayuwuxian.em.comment.common.proto;

import java.util.List;

/**
 * A page of a resource's comments: the top comments (first page only), the recent comments, and
 * the cursor of the next page, empty on the last one.
 */
public final class CommentPage {
  public final List<Comment> topComments;
  public final List<Comment> comments;
  public final String offset;

  public CommentPage(List<Comment> topComments, List<Comment> comments, String offset) {
    this.topComments = topComments;
    this.comments = comments;
    this.offset = offset;
  }
}
