/*
 * Public-field holder that other code fills and reads directly.
 */
package com.alvatix.exoplayer.impl;

/**
 * What is shown of an online video: page url, cover, title, author, duration text ("mm:ss") and
 * the part of it that is played, with the ids of its creator and list.
 */
public class VideoDetailInfo {
    public String url;
    public String cover;
    public String title;
    public String author;
    public String videoId;
    public long viewCount;
    public String duration;
    public String creatorId;
    public String snaplistId;
    /**
     * Both positions start at -1, below any real position, so a bound that was never set can be
     * told apart from position 0.
     */
    public long startPosition = -1;
    public long endPosition = -1;
    public String sourcePath;
    public String format;
}
