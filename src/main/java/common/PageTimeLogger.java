/*
 * Gathers the timings of one page load and sends them as a single PageTime analytics event. The
 * owner creates it when the WebView is set up and records the url and the moment the first title
 * arrives. It calls report once the page's script delivers its DOM-ready and load times.
 * title_time is sent relative to the creation time; the other two go out as received.
 */
package common;

import com.alvatix.premium.log.ReportPropertyBuilder;

/**
 * Collects one page's load times: from the WebView's setup to its first title, and the page's own
 * DOM-ready and load times that TimeLogScript measures. report sends them as one event.
 */
public class PageTimeLogger {
    private final long startTime;
    private final String startFrom;
    private String pageUrl;
    private long titleReceivedTime;

    /**
     * Starts the clock now, in wall-clock milliseconds. Title times passed in later must come from
     * the same clock for the difference to be a duration.
     */
    public PageTimeLogger() {
        this(System.currentTimeMillis());
    }

    public PageTimeLogger(long startTime) {
        this(startTime, null);
    }

    /**
     * startFrom names what the page was opened in, such as the WebView's class.
     */
    public PageTimeLogger(long startTime, String startFrom) {
        this.startTime = startTime;
        this.startFrom = startFrom;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setTitleReceivedTime(long titleReceivedTime) {
        this.titleReceivedTime = titleReceivedTime;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    /**
     * The times are in milliseconds from the page's navigation start.
     */
    public void report(long domReadyTime, long loadTime) {
        // title_time is the gap from construction to the title: a start of 1000 and a title at
        // 1450 give 450. domReadyTime and loadTime pass through unchanged.
        new ReportPropertyBuilder()
                .setEventName("PageTime")
                .setAction("page_load")
                .setProperty("url", pageUrl)
                .setProperty("start_from", startFrom)
                .setProperty("title_time", titleReceivedTime - startTime)
                .setProperty("dom_ready_time", domReadyTime)
                .setProperty("load_time", loadTime)
                .reportEvent();
    }
}
