package app.ads;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class WebViewUrlFilter extends BrowserWebClient {

    /**
     * Hosts must match exactly, so subdomains are not covered. A url with no host gives null and
     * is rejected.
     */
    private static final Set<String> ALLOWED_HOSTS = new HashSet<>(
            Arrays.asList("www.media-app.example", "mp.media-share.example", "origin.mp.media-share.example"));

    /**
     * Returns the url with this app's package as its "pn" parameter when it is non-empty, has no
     * "pn=" part and its host is allowed; otherwise null. The rewritten url is not rewritten again.
     */
    @Override
    public String interceptUrl(WebView view, String url) {



    // The "pn=" check matches anywhere in the url.
    if (!TextUtils.isEmpty(url) && !url.contains("pn=") && ALLOWED_HOSTS.contains(Uri.parse(url).getHost()))
        return Uri.parse(url).buildUpon().appendQueryParameter("pn", view.getContext().getPackageName()).toString();
        return null;
    }
}
