/*
 * Holds a creator's profile, which is set one field at a time through setters. It has strings for
 * the id, avatar, nickname, description and recommended tag; play, follower and video counts as
 * longs; and a follow flag. Until their setters run, the counts stay 0, the strings null and
 * followed false.
 */
package com.alvatix.exoplayer.impl;

/**
 * The creator of an online video.
 */
public class VideoCreator {
    private String id;
    private String avatar;
    private String nickname;
    private String description;
    private long playCount;
    private long followerCount;
    private long videoCount;
    private boolean followed;
    private String recommendedTag;

    public void setId(String id) {
        this.id = id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setFollowerCount(long followerCount) {
        this.followerCount = followerCount;
    }

    public void setVideoCount(long videoCount) {
        this.videoCount = videoCount;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setRecommendedTag(String recommendedTag) {
        this.recommendedTag = recommendedTag;
    }
}
