/*
 * Writes a page path to the debug log under the tag "PageView".
 */
package app.ads;

import com.alvatix.util.ProductionEnv;

/**
 * Logs the pages the user sees, for debugging.
 */
public final class PageViewLogger {
    private PageViewLogger() {
    }

    public static void log(String path) {
        ProductionEnv.debugLog("PageView", path);
    }
}
