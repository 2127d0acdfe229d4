package app.ads;

/**
 * Provides the API URL of the current page.
 */
public interface UrlProvider {
    /**
     * UrlListFragment returns null here until a "url" argument is read.
     */
    String getUrl();
}
