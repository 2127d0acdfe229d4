/*
 * Immutable value for one speed-dial entry: the site's url, title, icon urls, color strings, a
 * timestamp and a hot flag, plus its origin type. Unlike SiteInfo, it has no id and no header
 * type.
 */
package com.alvatix.premium.sites;

/**
 * A speed-dial site. Its type tells where it came from: TYPE_USER the user added it from the
 * bookmarks, TYPE_CONFIG the app's speed-dial config brought it.
 */
public class SpeeddialInfo {
    public static final int TYPE_USER = 1;
    public static final int TYPE_CONFIG = 2;

    private final String url;
    private final String title;
    private final String smallIconUrl;
    private final String largeIconUrl;
    private final String backgroundColor;
    private final String foregroundColor;
    /**
     * Meant to hold TYPE_USER or TYPE_CONFIG; the constructor stores any int as it is.
     */
    private final int type;
    /**
     * Stored as the caller gives it; its unit and meaning are set by whoever builds the entry.
     */
    private final long timestamp;
    private final boolean hot;

    public SpeeddialInfo(String url, String title, String smallIconUrl, String largeIconUrl, String backgroundColor,
                         String foregroundColor, int type, long timestamp, boolean hot) {
        this.url = url;
        this.title = title;
        this.smallIconUrl = smallIconUrl;
        this.largeIconUrl = largeIconUrl;
        this.backgroundColor = backgroundColor;
        this.foregroundColor = foregroundColor;
        this.type = type;
        this.timestamp = timestamp;
        this.hot = hot;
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

    public int getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isHot() {
        return hot;
    }
}
