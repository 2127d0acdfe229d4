/*
 * For each link, this decides whether the WebView loads it itself or hands it to the system as an
 * intent.
 */
package app.ads;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvatix.premium.NavigationManager;

import java.net.URISyntaxException;

/**
 * The app's plain WebView client: web links load in the WebView, any other link (intent:,
 * market:, mailto: ...) goes to the app that handles it.
 */
public class BaseWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String scheme = Uri.parse(url).getScheme();
        // A null scheme, as in a relative url, also counts as a web link.
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // The browsable category and the cleared component and selector make the intent
            // resolve like a link tapped in a browser, not like an intent aimed at a given
            // activity.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            NavigationManager.safeStartActivity(view.getContext(), intent);
        } catch (URISyntaxException e) {
            // not a link any app can take
        }
        // This returns true even when parsing failed, so the WebView never tries to load a non-web
        // link itself.
        return true;
    }
}
