/*
 * Answers a WebView's resource request with an empty body when three things hold: blocking is on,
 * the request's host is a listed ad host or a subdomain of one, and that host is not the one
 * onPageStarted recorded.
 */
package app.ads;

import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;

/**
 * Blocks a page's requests to ad servers: such a request gets an empty response. A request to the
 * page's own host is never blocked.
 */
public class AdBlocker {
    private static final String[] AD_HOSTS = {
            "doubleclick.net", "googlesyndication.com", "googleadservices.com", "adservice.google.com",
            "adnxs.com", "advertising.com", "moatads.com", "adsrvr.org", "taboola.com", "outbrain.com"};

    private boolean enabled = true;
    /**
     * Volatile because onPageStarted writes it while intercept reads it, and WebView may call
     * intercept off the main thread.
     */
    private volatile String pageHost;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void onPageStarted(String url) {
        pageHost = url == null ? null : Uri.parse(url).getHost();
    }

    public WebResourceResponse intercept(WebView webView, String url) {
        if (!enabled || url == null) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        if (host == null || host.equals(pageHost) || !isAdHost(host)) {
            return null;
        }
        // Returning a response, even an empty one, stops the real request; returning null lets the
        // resource load.
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
    }

    static boolean isAdHost(String host) {
        for (String adHost : AD_HOSTS) {
            if (host.equals(adHost) || host.endsWith("." + adHost)) {
                return true;
            }
        }
        return false;
    }
}
