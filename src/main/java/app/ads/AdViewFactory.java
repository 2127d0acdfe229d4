/*
 * Builds a banner ad view inside a given container, sets its unit id, forwards its ad events to an
 * optional caller listener and ties the view's pause, resume and destroy to an optional lifecycle.
 * It then starts the first load and returns the view.
 */
package app.ads;

import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public final class AdViewFactory {
    /**
     * The view is added to the container before it is configured and loaded, so it already sits in
     * the layout when an ad arrives; the returned view is loading.
     */
    public static final AdView createAdView(final ViewGroup container,
                                            final String unitId,
                                            final String tag,
                                            final Lifecycle lifecycle,
                                            final AdListener listener) {
        final AdView view = new AdView(container.getContext());
        container.addView(view);
        view.setAdSize(AdSize.BANNER);
        view.setAdUnitId(unitId);
        // Each callback checks the listener when the event fires, so a null listener is allowed
        // and simply hears nothing; only these five events are forwarded.
        view.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (listener != null) {
                    listener.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void onAdOpened() {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdLoaded() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
        // Without a lifecycle, the caller must pause, resume and destroy the returned view.
        if (null != lifecycle) {
            lifecycle.addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
                public final void onPause(LifecycleOwner owner) {
                    view.pause();
                }

                @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
                public final void onResume(LifecycleOwner owner) {
                    view.resume();
                }
                @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
                public final void onDestroy(LifecycleOwner owner) {
                    // The observer removes itself before destroying the view, so the lifecycle no
                    // longer refers to a destroyed view.
                    lifecycle.removeObserver(this);
                    view.destroy();
                }
            });
        }
        // One request with default settings is sent per call, and no reload is scheduled here.
        view.loadAd(new AdRequest.Builder().build());
        return view;
    }
}
