/*
 * Measures page load timing inside the page and brings it back to Java through the JS prompt
 * channel. inject runs the script in the WebView. The script waits for the load event, or runs at
 * once if the page is already complete, then reads the Navigation Timing values and calls prompt
 * with the prefixed pair. handlePrompt, given a prompt's message, claims only the prefixed ones
 * and reports the two numbers.
 */
package common;

import android.webkit.WebView;

/**
 * The script that measures a page's load in the page itself. Once the page has loaded it sends
 * "pagetime:<dom ready ms>,<load ms>" (from navigation start) back as a JS prompt, which
 * handlePrompt reads into a PageTimeLogger.
 */
public final class TimeLogScript {
    static final String PROMPT_PREFIX = "pagetime:";

    /**
     * setTimeout defers the read until after the load handler returns, because loadEventEnd stays
     * 0 until the load event has finished. If window.performance.timing is missing, nothing is
     * sent.
     */
    static final String SCRIPT = "(function(){"
            + "function send(){var t=window.performance&&window.performance.timing;if(!t){return;}"
            + "prompt('" + PROMPT_PREFIX + "'+(t.domContentLoadedEventEnd-t.navigationStart)+','+(t.loadEventEnd-t.navigationStart));}"
            + "if(document.readyState==='complete'){setTimeout(send,0);}"
            + "else{window.addEventListener('load',function(){setTimeout(send,0);});}"
            + "})();";

    private TimeLogScript() {
    }

    public static void inject(WebView webView) {
        webView.evaluateJavascript(SCRIPT, null);
    }

    /**
     * Returns true when the prompt is the script's; its times are then reported through the logger.
     */
    public static boolean handlePrompt(PageTimeLogger logger, String message) {
        if (message == null || !message.startsWith(PROMPT_PREFIX)) {
            return false;
        }
        // For "pagetime:120,340" this gives {"120","340"}. A missing second value or a non-number
        // throws in the parse below.
        String[] times = message.substring(PROMPT_PREFIX.length()).split(",");
        try {
            logger.report(Long.parseLong(times[0].trim()), Long.parseLong(times[1].trim()));
        } catch (RuntimeException e) {
            // a prompt with the prefix but no times is still the script's, and is dropped
        }
        return true;
    }
}
