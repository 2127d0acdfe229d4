/*
 * Every public method sends one event named Click, with the action naming the control. Page
 * actions go through reportPage with the url and title, and tab actions go through report with
 * where the action started.
 */
package app.ads;

import com.alvatix.premium.log.ReportPropertyBuilder;

/**
 * Reports the browser's toolbar and tab actions as click events.
 */
public final class BrowserReporter {
    private BrowserReporter() {
    }

    public static void reportBack(String url, String title) {
        reportPage("browser_back", url, title);
    }

    public static void reportForward(String url, String title) {
        reportPage("browser_forward", url, title);
    }

    public static void reportRefresh(String url, String title) {
        reportPage("browser_refresh", url, title);
    }

    public static void reportBrowsing(String url) {
        // There is no title here, so the title property is passed as null.
        reportPage("browser_browsing", url, null);
    }

    public static void reportTabsClick() {
        report("browser_tabs", null);
    }

    public static void reportNewTab() {
        // The no-argument form stands for the toolbar's button.
        report("browser_new_tab", "from_toolbar");
    }

    public static void reportNewTab(String from) {
        report("browser_new_tab", from);
    }

    public static void reportShowTabs(String from) {
        report("browser_show_tabs", from);
    }

    public static void reportResetTabs() {
        report("browser_reset_tabs", "from_tabs_manage");
    }

    /**
     * Each call builds a fresh ReportPropertyBuilder, so no property carries over from one event
     * to the next.
     */
    private static void reportPage(String action, String url, String title) {
        new ReportPropertyBuilder().setEventName("Click").setAction(action)
                .setProperty("url", url).setProperty("title", title).reportEvent();
    }

    private static void report(String action, String from) {
        new ReportPropertyBuilder().setEventName("Click").setAction(action)
                .setProperty("position_source", from).reportEvent();
    }
}
