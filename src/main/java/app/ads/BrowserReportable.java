/*
 * Three hooks; reportVisible carries whether the tab is now shown or hidden.
 */
package app.ads;

/**
 * A browser page that reports when its tab is opened, closed and shown.
 */
public interface BrowserReportable {
    void reportOpen();

    void reportClose();

    void reportVisible(boolean visible);
}
