/*
 * Immutable row model for the bookmark list, carrying one of three type codes along with the site
 * data. Header rows come from the one-argument constructor and carry only a title.
 */
package com.alvatix.premium.sites;

import com.brarofen.mvc.BaseModel;

/**
 * A row of the bookmark list: the user's bookmark (TYPE_BOOKMARK), a bookmark of the app's
 * bookmark config (TYPE_OTHER), or a section header that only has a title (TYPE_HEADER).
 */
public class SiteInfo implements BaseModel {
    /**
     * Each row holds exactly one of these codes, fixed at construction and compared through
     * getType.
     */
    public static final int TYPE_BOOKMARK = 1;
    public static final int TYPE_OTHER = 2;
    public static final int TYPE_HEADER = 4;

    private final long id;
    private final int type;
    private final String url;
    private final String title;
    private final String smallIconUrl;
    private final String largeIconUrl;
    /**
     * Colors are kept as the strings given; nothing here parses them.
     */
    private final String backgroundColor;
    private final String foregroundColor;
    /**
     * Stored as the caller gives it; header rows get 0.
     */
    private final long timestamp;
    private final boolean hot;

    public SiteInfo(long id, int type, String url, String title, String smallIconUrl, String largeIconUrl,
                    String backgroundColor, String foregroundColor, long timestamp, boolean hot) {
        this.id = id;
        this.type = type;
        this.url = url;
        this.title = title;
        this.smallIconUrl = smallIconUrl;
        this.largeIconUrl = largeIconUrl;
        this.backgroundColor = backgroundColor;
        this.foregroundColor = foregroundColor;
        this.timestamp = timestamp;
        this.hot = hot;
    }

    /**
     * A section header.
     */
    public SiteInfo(String title) {
        // Headers get id -1, a null url, null icons and colors, timestamp 0 and hot false, so code
        // that reads a row must check its type before using the url.
        this(-1, TYPE_HEADER, null, title, null, null, null, null, 0, false);
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getSmallIconUrl() {
        return smallIconUrl;
    }

    public String getLargeIconUrl() {
        return largeIconUrl;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getForegroundColor() {
        return foregroundColor;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isHot() {
        return hot;
    }
}
