/*
 * Read-only holder: url and title have getters but no setters or constructor in this class.
 */
package app.ads;

/**
 * A page's request to download one of its videos.
 */
public class DownloadAction {
    private String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
