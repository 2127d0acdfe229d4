/*
 * Holds a comment as final public fields set once by the constructor, with the nested User for its
 * author and, on a reply, for the user answered. Boxed fields can be null.
 */
package com.dayuwuxian.em.comment.common.proto;

/**
 * A comment on a resource, or a reply when parentId is set. The server fills id, user,
 * commentTime and the counts.
 */
public final class Comment {
  public final String id;
  public final String parentId;
  public final String resourceId;
  public final User user;
  public final User targetUser;
  public final String content;
  public final Long commentTime;
  public final Boolean starred;
  public final Integer starCount;
  public final Integer subCommentCount;

  public Comment(String id, String parentId, String resourceId, User user, User targetUser,
      String content, Long commentTime, Boolean starred, Integer starCount, Integer subCommentCount) {
    this.id = id;
    this.parentId = parentId;
    this.resourceId = resourceId;
    this.user = user;
    this.targetUser = targetUser;
    this.content = content;
    this.commentTime = commentTime;
    this.starred = starred;
    this.starCount = starCount;
    this.subCommentCount = subCommentCount;
  }

  @Override
  public String toString() {
    // Shows only identity, author and text; targetUser, time, starred and the counts are left out.
    return "Comment{id=" + id + ", parentId=" + parentId + ", resourceId=" + resourceId
        + ", user=" + user + ", content=" + content + "}";
  }

  /**
   * The author of a comment, or the user a reply answers.
   */
  public static final class User {
    public final String id;
    public final String name;
    public final String avatar;

    public User(String id, String name, String avatar) {
      this.id = id;
      this.name = name;
      this.avatar = avatar;
    }

    @Override
    public String toString() {
      // The avatar is left out of the text.
      return "User{id=" + id + ", name=" + name + "}";
    }
  }
}
