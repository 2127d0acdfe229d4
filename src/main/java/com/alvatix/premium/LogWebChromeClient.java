/*
 * Times a page load in a WebView chrome client. The first received title records the page URL and
 * a timestamp in a PageTimeLogger and injects TimeLogScript. Later JavaScript prompts are offered
 * to TimeLogScript so the script can report back. Prompts it handles are confirmed and consumed;
 * all others go to the base client.
 */
package com.alvatix.premium;

import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.alvatix.premium.web.BaseWebChromeClient;

import common.PageTimeLogger;
import common.TimeLogScript;

public class LogWebChromeClient extends BaseWebChromeClient {
    private final PageTimeLogger timeLogger;
    /**
     * Limits injection to the first title; later titles for the same client skip it.
     */
    private boolean hasInjectJs = false;

    /**
     * The constructors differ only in what they hand PageTimeLogger: nothing, a download start
     * time, or that time plus its URL.
     */
    public LogWebChromeClient() {
        timeLogger = new PageTimeLogger();
    }

    public LogWebChromeClient(final long downloadStartTime) {
        timeLogger = new PageTimeLogger(downloadStartTime);
    }

    public LogWebChromeClient(
            final long downloadStartTime, final String downloadStartUrl) {
        timeLogger = new PageTimeLogger(downloadStartTime, downloadStartUrl);
    }

    @Override
    public void onReceivedTitle(final WebView webView, final String s) {
        super.onReceivedTitle(webView, s);
        if (!hasInjectJs) {
            hasInjectJs = true;
            timeLogger.setPageUrl(webView.getUrl());
            timeLogger.setTitleReceivedTime(System.currentTimeMillis());
            TimeLogScript.inject(webView);
        }
    }

    @Override
    public boolean onJsPrompt(
            final WebView view, final String url, final String message,
            final String defaultValue, final JsPromptResult result) {
        // Confirming with the default value ends the prompt without showing a dialog. Returning
        // true tells the WebView the prompt was handled.
        if (TimeLogScript.handlePrompt(timeLogger, message)) {
            result.confirm(defaultValue);
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
