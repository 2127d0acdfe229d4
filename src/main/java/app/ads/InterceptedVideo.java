/*
 * Plain holder that Gson fills by field name from the page's JSON; a key the page leaves out stays
 * null for strings and 0 for numbers. Only getters exist, so a parsed instance is read-only.
 */
package app.ads;

/**
 * A video a page reports it is about to play, as JsBridge reads it from the page.
 */
public class InterceptedVideo {
    private String title;
    private String url;
    private String author;
    private int duration;
    private long playCount;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getAuthor() {
        return author;
    }

    public int getDuration() {
        return duration;
    }

    public long getPlayCount() {
        return playCount;
    }
}
