/*
 * Wraps two WebView entry points, touch handling and destroy, in catch-all blocks that pass any
 * Throwable to ProductionEnv.throwExceptForDebugging.
 */
package com.alvatix.premium.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.alvatix.util.ProductionEnv;

/**
 * A WebView whose touch handling and teardown can't take the app down: an exception thrown inside
 * the WebView there is reported and swallowed.
 */
public class NoCrashWebView extends WebView {
    public NoCrashWebView(Context context) {
        super(context);
    }

    public NoCrashWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (Throwable e) {
            ProductionEnv.throwExceptForDebugging(e);
            // A failed touch is returned as not consumed, the same as a touch the WebView ignored.
            return false;
        }
    }

    @Override
    public void destroy() {
        try {
            super.destroy();
        } catch (Throwable e) {
            // Nothing is retried after a failed destroy, and the caller continues as if it had
            // succeeded.
            ProductionEnv.throwExceptForDebugging(e);
        }
    }
}
