/*
 * Builds the request body for posting a comment: the Builder setters store the four fields,
 * build() copies them into a final object, and newBuilder() feeds them back through the setters to
 * make a changed copy.
 */
package com.dayuwuxian.em.comment.common.proto;

/**
 * A comment to post: the resource, its text, and for a reply the parent comment and the user
 * answered.
 */
public final class CommentBody {
  public final String resourceId;
  public final String parentId;
  public final String targetUserId;
  public final String content;

  private CommentBody(Builder builder) {
    this.resourceId = builder.resourceId;
    this.parentId = builder.parentId;
    this.targetUserId = builder.targetUserId;
    this.content = builder.content;
  }

  public Builder newBuilder() {
    // Copies all four fields, so the copy builds an equal body until something is changed.
    return new Builder().resourceId(resourceId).parentId(parentId).targetUserId(targetUserId)
        .content(content);
  }

  @Override
  public String toString() {
    return "CommentBody{resourceId=" + resourceId + ", parentId=" + parentId + ", targetUserId="
        + targetUserId + ", content=" + content + "}";
  }

  public static final class Builder {
    public String resourceId;
    public String parentId;
    public String targetUserId;
    /**
     * These fields can be assigned directly as well as through chaining; build() takes whatever
     * they hold, null included.
     */
    public String content;

    public Builder resourceId(String resourceId) {
      this.resourceId = resourceId;
      return this;
    }

    public Builder parentId(String parentId) {
      this.parentId = parentId;
      return this;
    }

    public Builder targetUserId(String targetUserId) {
      this.targetUserId = targetUserId;
      return this;
    }

    public Builder content(String content) {
      this.content = content;
      return this;
    }

    public CommentBody build() {
      return new CommentBody(this);
    }
  }
}
