/*
 * Measures a page's visible time from onShown to report, counting only the stretches while
 * setActive has it active, and sends that with the values last given to update. Example: onShown
 * at 1000 ms, setActive(false) at 4000 adds 3000, setActive(true) at 6000, report at 8000 adds
 * 2000, so duration is 5000.
 */
package app.ads;

import android.os.SystemClock;

import com.alvatix.premium.log.ReportPropertyBuilder;

/**
 * Times how long a web page is shown, counting only the time its tab is active, and reports it
 * with the page's url, titles and source when the page is hidden.
 */
public class PageState {
    /**
     * Zero means not shown, or already reported; report clears it so one onShown gives one event.
     */
    private long shownAt;
    /**
     * Start of the current active stretch, in elapsedRealtime ms.
     */
    private long activeSince;
    /**
     * Active time summed over stretches already closed by setActive(false).
     */
    private long activeTime;
    /**
     * Not reset by onShown, so a page shown while inactive counts nothing until setActive(true).
     */
    private boolean active = true;
    private String url;
    private String title;
    private String currentTitle;
    private String positionSource;

    public void onShown() {
        shownAt = SystemClock.elapsedRealtime();
        activeSince = shownAt;
        activeTime = 0;
    }

    public void setActive(boolean active) {
        if (this.active == active) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Time is only added while a showing is open; switching tabs before onShown adds nothing.
        if (!active && shownAt != 0) {
            activeTime += now - activeSince;
        }
        // Set on both edges, so the next stretch starts now whichever way the switch went.
        activeSince = now;
        this.active = active;
    }

    public void update(String url, String title, String currentTitle, String positionSource) {
        this.url = url;
        this.title = title;
        this.currentTitle = currentTitle;
        this.positionSource = positionSource;
    }

    /**
     * Sends the page's shown time once per onShown; nothing is sent for a page never shown.
     */
    public void report() {
        if (shownAt == 0) {
            return;
        }
        // Adds the still-open stretch only when active; an inactive page reports just the closed
        // stretches.
        long duration = activeTime + (active ? SystemClock.elapsedRealtime() - activeSince : 0);
        shownAt = 0;
        new ReportPropertyBuilder()
                .setEventName("Browse")
                .setAction("page_view")
                .setProperty("url", url)
                .setProperty("title", title != null ? title : currentTitle)
                .setProperty("position_source", positionSource)
                .setProperty("duration", duration)
                .reportEvent();
    }
}
