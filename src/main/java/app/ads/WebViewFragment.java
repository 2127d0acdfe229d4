/*
 * Hosts a WebView inside an inflated layout with a progress bar and lets subclasses intercept link
 * loading through shouldOverrideUrl. onCreateView creates the view through WebViewCreator and sets
 * up JavaScript, storage, a web view client that asks shouldOverrideUrl first, and a chrome client
 * that drives the progress bar. Pause and resume are passed on to the WebView, the back key walks
 * its history, and onDestroyView detaches and destroys it.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.mobiu.browser.R;
import com.alvatix.premium.LogWebChromeClient;
import com.alvatix.premium.web.NoCrashWebView;

import java.lang.reflect.Method;

public class WebViewFragment extends BaseFragment implements BackHandler {
    private Context context;
    private ProgressBar progressBar;
    /**
     * The default declines every link, so loading falls through to BaseWebViewClient; a subclass
     * that returns true claims the link.
     */
    protected boolean shouldOverrideUrl(WebView webView, String str) {
        return false;
    }

    private WebView webView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only the application context is kept. It is cleared again in onDetach and returned by getContext().
        this.context = activity.getApplicationContext();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // WebView.onPause and onResume exist only from API 11, and the null check covers a failed
        // creation in onCreateView.
        if (Build.VERSION.SDK_INT >= 11 && this.webView != null) {
            this.webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 11 && this.webView != null) {
            this.webView.onResume();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.mu, viewGroup, false);
        this.progressBar = (ProgressBar) inflate.findViewById(R.id.t9);
        this.progressBar.setMax(100);
        // Start measuring time
        long startTime = System.currentTimeMillis();
        ViewGroup viewGroup2 = (ViewGroup) inflate.findViewById(R.id.a3i);
        this.webView = WebViewCreator.create(getActivity(), viewGroup2, NoCrashWebView.class);
        // WebViewCreator may return null; then no setup happens, loadUrl does nothing and
        // onBackPressed returns false.
        if (this.webView != null) {
            setupWebView(this.webView, startTime);
        }
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.webView != null) {
            ViewGroup viewGroup = (ViewGroup) this.webView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(this.webView);
            }
            // The view is taken out of its parent and emptied of children before destroy is
            // called.
            this.webView.removeAllViews();
            this.webView.destroy();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when the WebView had history to go back to, so otherwise the caller
        // handles the key.
        if (this.webView == null || !this.webView.canGoBack()) {
            return false;
        }
        this.webView.goBack();
        return true;
    }

    public WebView getWebView() {
        return this.webView;
    }

    public void updateProgressBar(WebView view, int newProgress) {
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressBar.bringToFront();
        this.progressBar.setProgress(newProgress);
        // The bar is shown and brought to the front on every change, then hidden once progress
        // reaches 100.
        if (newProgress >= 100) {
            this.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void loadUri(Uri uri) {
        if (uri != null) {
            loadUrl(uri.toString());
        }
    }

    public void loadUrl(String str) {
        if (this.webView == null) {
            return;
        }
        this.webView.loadUrl(str);
        // The bar is reset to 0 for the new page; later values come from onProgressChanged.
        this.progressBar.setProgress(0);
    }

    // On API 17 only: resets the accessibility manager's state through reflection when it is enabled.
    private static void resetAccessibilityState(Context context) {
        if (Build.VERSION.SDK_INT != 17) {
            return;
        }
        try {
            AccessibilityManager am = (AccessibilityManager) context.getSystemService("accessibility");
            if (am.isEnabled()) {
                Method declaredMethod = am.getClass().getDeclaredMethod("setState", new Class[]{Integer.TYPE});
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(am, new Object[]{Integer.valueOf(0)});
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private void setupWebView(final WebView webView, final long startTime) {
        // getContext here is the application context stored by onAttach, which runs before
        // onCreateView.
        resetAccessibilityState(getContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        webView.setWebViewClient(new BaseWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (WebViewFragment.this.shouldOverrideUrl(webView, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
        webView.setWebChromeClient(new LogWebChromeClient(startTime, webView.getClass().getSimpleName()) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                WebViewFragment.this.updateProgressBar(view, newProgress);
            }
        });

    }

    @Override
    public Context getContext() {
        return context;
    }
}
