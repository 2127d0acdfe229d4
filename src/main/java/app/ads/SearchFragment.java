/*
 * Shows search results for a query in a WebView. The query comes from the arguments, under the key
 * that createArguments writes, or later from onArgumentsUpdated, and becomes a search page URL
 * with the query as a parameter. After recreation the last loaded URL is restored instead. Links
 * that do not start with the redirect prefix go to NavigationManager rather than loading in place,
 * and retry is forwarded to the activity when it is a SearchHost.
 */
package app.ads;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.configs.Config;

public class SearchFragment extends WebViewFragment implements IncognitoSource, Retryable, ArgumentsReceiver, PageHost.Callback {
    private String lastUrl;
    private String queryParamName;
    private String redirectPrefix;
    private String searchPageUrl;
    private SearchHost searchHost;
    private String searchQuery;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The content config may point the search page elsewhere.
        this.searchPageUrl = Config.getContentString("key.search_page_url", "http://www.appsite.example/cse-search.html");
        this.queryParamName = "gsc.q";
        this.redirectPrefix = "https://www.google.com/url?";
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            this.searchQuery = getArguments().getString("phoenix.intent.extra.SEARCH_QUERY");
        }
        if (bundle != null) {
            // A URL saved in onSaveInstanceState takes priority over the original query when the view is
            // rebuilt.
            this.lastUrl = bundle.getString("key.last_url");
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // This runs after onCreateView has made the WebView, so loadUrl has a view to load into;
        // with neither a saved URL nor a query, nothing is loaded.
        if (!TextUtils.isEmpty(this.lastUrl)) {
            loadUrl(this.lastUrl);
        } else if (!TextUtils.isEmpty(this.searchQuery)) {
            loadUri(buildSearchUri(this.searchQuery));
        }
        if (getActivity() instanceof SearchHost) {
            this.searchHost = (SearchHost) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (getWebView() != null) {
            bundle.putString("key.last_url", getWebView().getUrl());
        }
    }

    @Override
    protected boolean shouldOverrideUrl(WebView webView, String str) {
        // Returning true keeps the WebView from loading the link itself; links with the prefix go
        // on to the base client.
        if (!str.startsWith(this.redirectPrefix)) {
            NavigationManager.navigateToUrl(getContext(), str, "search", false, null);
            return true;
        }
        return super.shouldOverrideUrl(webView, str);
    }

    @Override
    public void onArgumentsUpdated(Bundle bundle) {
        if (bundle != null) {
            String string = bundle.getString("phoenix.intent.extra.SEARCH_QUERY");
            if (string != null) {
                loadUrl(buildSearchUri(string).toString());
            }
        }
    }

    private Uri buildSearchUri(String str) {
        // For the query cats, the configured page URL gets gsc.q=cats appended, with the query
        // encoded by Uri.Builder.
        return Uri.parse(this.searchPageUrl).buildUpon().appendQueryParameter(this.queryParamName, str).build();
    }

    /**
     * Uses the same key that onCreate and onArgumentsUpdated read.
     */
    public static Bundle createArguments(String str) {
        Bundle bundle = new Bundle();
        bundle.putString("phoenix.intent.extra.SEARCH_QUERY", str);
        return bundle;
    }

    @Override
    public void refreshIfNeeded() {
        // Only logs and tracks a page view; the page itself is not reloaded.
        PageViewLogger.log("/search/web");
        PageViewTracker.getInstance().track("/search/web", null);
    }

    @Override
    public void scrollToTop() {
        getWebView().scrollTo(0, 0);
    }

    @Override
    public void retry() {
        if (this.searchHost != null) {
            this.searchHost.retry();
        }
    }
}
