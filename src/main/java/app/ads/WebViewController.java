/*
 * Owns one page's WebView. The constructor applies the settings and installs two inner clients
 * that forward their callbacks to the Listener, which also receives downloads. Loading and
 * navigation call straight into the WebView. destroy() stops loading, detaches the clients and
 * listener, removes the view from its parent and destroys it, so the controller is not to be used
 * afterwards. shouldOverrideUrlLoading splits urls by scheme into web links, intent: links and
 * everything else.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvatix.premium.LogWebChromeClient;

import java.net.URISyntaxException;

/**
 * Drives one page's WebView: sets it up, hands every client callback to the Listener, and loads,
 * reloads and walks the page's history. canGoBack and canGoForward take the step when there is one
 * and tell whether they did.
 */
public class WebViewController {
    private final Listener listener;
    /**
     * Set only in the constructor; every method calls into it, so any call after destroy() reaches
     * a destroyed WebView.
     */
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    public WebViewController(Listener listener, WebView webView, long initStartTime) {
        this.listener = listener;
        this.webView = webView;
        WebSettings settings = webView.getSettings();
        // JavaScript, DOM storage and web databases are on for every page this WebView loads.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // A wide viewport with overview mode lays a page out at its meta-viewport width and zooms
        // out to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Pinch zoom is on through the built-in controls, while setDisplayZoomControls(false)
        // hides the on-screen zoom buttons.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        webView.setWebViewClient(new ControllerWebViewClient());
        // The chrome client also times the page from initStartTime (LogWebChromeClient).
        webView.setWebChromeClient(new ControllerChromeClient(initStartTime, webView.getClass().getSimpleName()));
        // The Listener extends DownloadListener, so downloads reach the same object as every other
        // callback.
        webView.setDownloadListener(listener);
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void reloadPage() {
        webView.reload();
    }

    public boolean canGoBack() {
        // false means the history had no earlier entry and nothing changed.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean canGoForward() {
        if (webView.canGoForward()) {
            webView.goForward();
            return true;
        }
        return false;
    }

    public void onShow() {
        webView.onResume();
    }

    public void onHide() {
        // WebView.onPause pauses this view's animations and similar work but not JavaScript
        // timers; onShow resumes it.
        webView.onPause();
    }

    /**
     * Pauses what the page plays while the screen is stopped.
     */
    public void release() {
        // The same call as onHide, so onShow can resume the page afterwards.
        webView.onPause();
    }

    public void destroy() {
        // Loading stops and the clients are swapped out first, so no late callback reaches the
        // Listener. The view then leaves its parent before destroy().
        webView.stopLoading();
        // A default client replaces the forwarding one, so later navigation no longer calls the
        // Listener.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(null);
        webView.setDownloadListener(null);
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }

    private static boolean isWebScheme(String scheme) {
        // A null scheme counts as web: a relative or malformed url parses without a scheme and
        // goes to the Listener instead of leaving the app.
        return scheme == null || "http".equals(scheme) || "https".equals(scheme) || "about".equals(scheme)
                || "file".equals(scheme) || "data".equals(scheme) || "javascript".equals(scheme);
    }

    private class ControllerWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            listener.onPageStarted(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            listener.onPageFinished(view, url);
        }

        /**
         * Web links go to the Listener; intent: links are opened as intents, and any other scheme
         * asks the Listener before it leaves the app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String scheme = Uri.parse(url).getScheme();
            scheme = scheme == null ? null : scheme.toLowerCase();
            if (isWebScheme(scheme)) {
                // The Listener's answer is returned as is; true keeps the WebView from loading the
                // url.
                return listener.shouldOverrideUrlLoading(view, url);
            }
            if ("intent".equals(scheme)) {
                try {
                    // A page's intent may only resolve the way a link would.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    listener.onOpenIntent(view, url, intent);
                } catch (URISyntaxException e) {
                    // not an intent that can be opened
                }
                // true even when parsing failed, so a malformed intent: link is neither loaded nor
                // passed on.
                return true;
            }
            listener.onExternalLinkRequested(view, url);
            // The Listener's answer is not used; the WebView itself never loads a scheme that is
            // neither web nor intent.
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // The WebView calls this on a background thread, so the Listener's implementation must
            // be thread-aware. A null result lets the WebView fetch the resource itself.
            return listener.shouldInterceptRequest(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The handler goes to the Listener untouched, and the load waits until it calls
            // proceed() or cancel() on it.
            listener.onReceivedSslError(view, handler, error);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // Each history change reports a visit and then a page update, in that order.
            listener.onUpdateVisitedHistory(view, url);
            listener.onPageUpdated(view, url);
        }
    }

    private class ControllerChromeClient extends LogWebChromeClient {
        ControllerChromeClient(long initStartTime, String name) {
            super(initStartTime, name);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // super runs first, so LogWebChromeClient records progress before the Listener reacts.
            super.onProgressChanged(view, newProgress);
            listener.onProgressChanged(view, newProgress);
        }

        /**
         * The page's title comes after its visit is recorded: the visit is recorded again with it.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The WebView's current url is used, since this callback carries none.
            listener.onUpdateVisitedHistory(view, view.getUrl());
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The Listener shows the full-screen view itself and calls callback.onCustomViewHidden
            // when leaving it.
            listener.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            listener.onHideCustomView();
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // The Listener gets the first chance, and the default prompt handling runs only when
            // it returns false.
            return listener.onJsPrompt(view, url, message, defaultValue, result)
                    || super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The WebView argument is dropped. The Listener has to call
            // filePathCallback.onReceiveValue, with null on cancel, or later choosers from this
            // page do not open.
            return listener.onShowFileChooser(filePathCallback, fileChooserParams);
        }

        /**
         * The file chooser of WebViews older than Lollipop, which call it by name.
         */
        public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
            // Has no override annotation and has to stay public with exactly this signature, or
            // the lookup by name finds nothing.
            listener.openFileChooser(callback, acceptType, capture);
        }
    }

    /**
     * What the page's owner does with the WebView's events.
     */
    public interface Listener extends DownloadListener {
        void onPageStarted(WebView webView, String url);

        void onPageFinished(WebView webView, String url);

        /**
         * Called on every history change, right after onUpdateVisitedHistory.
         */
        void onPageUpdated(WebView view, String url);

        void onPageUpdated(WebView view, int progress, String articlePath, String offlineRedirect);

        /**
         * Called on each history change and again when a title arrives, so one url can be reported
         * more than once.
         */
        void onUpdateVisitedHistory(WebView view, String url);

        void onProgressChanged(WebView view, int progress);

        /**
         * Returning true keeps the WebView from loading this web url.
         */
        boolean shouldOverrideUrlLoading(WebView view, String url);

        WebResourceResponse shouldInterceptRequest(WebView webView, String url);

        void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

        /**
         * Receives every url whose scheme is neither web nor intent.
         */
        boolean onExternalLinkRequested(WebView view, String url);

        /**
         * The intent arrives restricted to the browsable category with no component or selector,
         * alongside the raw url.
         */
        void onOpenIntent(WebView webView, String url, Intent intent);

        void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

        void onHideCustomView();

        boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

        void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture);

        boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }
}
