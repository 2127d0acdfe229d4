/*
 * A read-only holder of a link and its title; the getters return the fields as they are, which may
 * be null.
 */
package app.ads;

/**
 * A page's request to share a link.
 */
public class ShareAction {
    private String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
