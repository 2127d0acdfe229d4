/*
 * Sends a "PageView" event with the page path and its referrer through one shared instance.
 */
package app.ads;

import com.alvatix.premium.log.ReportPropertyBuilder;

/**
 * Reports the pages the user sees, each with the page it was reached from when known.
 */
public final class PageViewTracker {
    /**
     * Made eagerly when the class loads; the instance holds no state, so all callers share it.
     */
    private static final PageViewTracker INSTANCE = new PageViewTracker();

    private PageViewTracker() {
    }

    public static PageViewTracker getInstance() {
        return INSTANCE;
    }

    public void track(String path, String referrer) {
        // A new builder for each call, so events never share properties.
        new ReportPropertyBuilder().setEventName("PageView").setProperty("path", path)
                .setProperty("referrer", referrer).reportEvent();
    }
}
