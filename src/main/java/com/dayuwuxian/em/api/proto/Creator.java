/*
 * Holds a creator's server values as final public fields set once by the constructor; every field
 * is boxed and so may be null.
 */
package com.dayuwuxian.em.api.proto;

/**
 * A video creator as the content server sends it.
 */
public final class Creator {
  public final Long id;
  public final String avatar;
  public final String nickname;
  public final String description;
  public final Long playCount;
  /**
   * The name is kept as it stands; in the constructor this argument sits between playCount and
   * videoCount.
   */
  public final Long follower_count;
  public final Long videoCount;
  public final Boolean followed;
  public final String recommendedTag;

  public Creator(Long id, String avatar, String nickname, String description, Long playCount,
      Long follower_count, Long videoCount, Boolean followed, String recommendedTag) {
    this.id = id;
    this.avatar = avatar;
    this.nickname = nickname;
    this.description = description;
    this.playCount = playCount;
    this.follower_count = follower_count;
    this.videoCount = videoCount;
    this.followed = followed;
    this.recommendedTag = recommendedTag;
  }
}
