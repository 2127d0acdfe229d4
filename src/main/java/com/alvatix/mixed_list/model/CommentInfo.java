/*
 * Plain holder of three ids as public fields, each null until set.
 */
package com.alvatix.mixed_list.model;

/**
 * Names a comment in the comment events of RxBus: the comment, its parent for a reply, and the
 * resource it is on.
 */
public class CommentInfo {
  public String commentId;
  public String parentId;
  public String resourceId;
}
