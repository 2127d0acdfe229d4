/*
 * A plugin base whose activity and webView fields are set by attach and set back to null by
 * detach, so any hook that may run after detach must check them.
 */
package app.ads;

import android.app.Activity;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * A browser plugin: the page's WebView events reach it in the order the plugins were added. Each
 * hook does nothing by default; a plugin overrides the ones it needs.
 */
public abstract class BrowserWebClient {
    protected Activity activity;
    protected WebView webView;

    public void attach(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void detach() {
        this.activity = null;
        this.webView = null;
    }

    public void onPageStarted(WebView view, String url) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    /**
     * The page's url changed, within the page or by navigation.
     */
    public void onPageUpdated(WebView view, String url) {
    }

    /**
     * The page now shows this url.
     */
    public void onTitleReceived(String url) {
    }

    /**
     * Returns the url to load instead of this one, or null to let the page go on.
     */
    public String interceptUrl(WebView view, String url) {
        // The default null means no change, so a plugin that does not override this leaves every
        // navigation alone.
        return null;
    }

    /**
     * Returns the response to serve for this request, or null to let the WebView fetch it.
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Only the url is given, not the full request, so the headers and the method are not seen
        // here.
        return null;
    }

    /**
     * Returns true when the plugin answered the prompt.
     */
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // The default false leaves the prompt unanswered by this plugin.
        return false;
    }
}
