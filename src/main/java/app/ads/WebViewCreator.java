/*
 * Builds a WebView of any class that has a public constructor taking only a Context, and adds it
 * to the container at full width and height. The no-type form asks for NoCrashWebView. A failure
 * in building or adding the view goes to ProductionEnv.throwExceptForDebugging and then the method
 * returns null, so callers must check the result.
 */
package app.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alvatix.premium.web.NoCrashWebView;
import com.alvatix.util.ProductionEnv;

/**
 * Builds a WebView of the asked class and puts it into a container, filling it. Returns null when
 * the WebView can't be made, as when the system's WebView package is missing or being updated.
 */
public final class WebViewCreator {
    private WebViewCreator() {
    }

    public static NoCrashWebView create(Context context, ViewGroup container) {
        return create(context, container, NoCrashWebView.class);
    }

    public static <T extends WebView> T create(Context context, ViewGroup container, Class<T> type) {
        if (context == null || container == null) {
            return null;
        }
        try {
            // Reflection needs a public constructor that takes exactly a Context; a class without
            // one throws here, and the method returns null.
            T webView = type.getConstructor(Context.class).newInstance(context);
            container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return webView;
        } catch (Throwable e) {
            ProductionEnv.throwExceptForDebugging(e);
            return null;
        }
    }
}
