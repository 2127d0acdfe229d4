/*
 * Keeps a cached native ad in a holder and a queue of callbacks waiting for one, both shared
 * across the process. loadAd hands a cached ad straight to the callback, or queues the callback
 * and starts a request unless one is running. The loaded-ad handler then drains the queue, caches
 * the ad and tells the optional listener, while a failure drains the queue with null. refresh
 * empties the cache so the next loadAd fetches a new ad, and ensureLoaded starts a request without
 * queuing a callback.
 */
package app.ads;

import android.annotation.SuppressLint;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.alvatix.premium.app.PhoenixApplication;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NativeAdLoader {
    public static final NativeAdLoader INSTANCE = new NativeAdLoader();

    private static final NativeAdHolder adHolder = new NativeAdHolder();
    private static final List<Function1<? super UnifiedNativeAd, Unit>> pendingCallbacks = new ArrayList<>();

    @SuppressLint("StaticFieldLeak")
    private static final AdLoader adLoader;

    /**
     * Only one listener is held at a time; setListener replaces it and clearListener sets it to
     * null.
     */
    private static AdListener listener;
    private NativeAdLoader() {
    }

    public static final NativeAdHolder getAdHolder(NativeAdLoader loader) {
        return adHolder;
    }

    public static final AdListener getListener(NativeAdLoader loader) {
        return listener;
    }

    /**
     * Passes the ad (null on failure) to the callbacks queued so far. The queue is cleared first,
     * so a callback may queue another load.
     */
    static void invokePendingCallbacks(UnifiedNativeAd ad) {
        List<Function1<? super UnifiedNativeAd, Unit>> callbacks = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        for (Function1 callback : callbacks) {
            callback.invoke(ad);
        }
    }

    public final void setListener(AdListener listener) {
        this.listener = listener;
    }

    public final void clearListener(AdListener listener) {
        this.listener = (AdListener) null;
    }

    static {
        // Built once at class load with the application context, so the loader is not tied to any
        // activity.
        adLoader = new AdLoader.Builder(PhoenixApplication.getAppContext(), AdConfigProvider.getNativeUnitId())
                .forUnifiedNativeAd(NativeAdLoaderCallback.INSTANCE)
                .withAdListener((AdListener) (new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Waiting callbacks receive null before the listener hears of the failure,
                        // so every callback must handle a null ad.
                        invokePendingCallbacks(null);
                        if (listener != null) {
                            listener.onAdFailedToLoad(errorCode);
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        if (listener != null) {
                            listener.onAdOpened();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        if (listener != null) {
                            listener.onAdLeftApplication();
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        if (listener != null) {
                            listener.onAdImpression();
                        }
                    }
                }))
                .build();
    }

    public final void refresh() {
        adHolder.clear();
    }

    /**
     * With no cached ad, two quick calls queue both callbacks, but the second sends no request
     * while the first is still loading; both then receive the same ad.
     */
    public final void loadAd(Function1<? super UnifiedNativeAd, Unit> callback) {
        UnifiedNativeAd adCache = NativeAdLoader.adHolder.getAd();
        if (adCache == null) {
            pendingCallbacks.add(callback);
            if (!adLoader.isLoading()) {
                adLoader.loadAd(new AdRequest.Builder().build());
            }
        } else {
            // A cached ad is passed synchronously on the caller's thread, and the same ad is
            // reused until refresh clears it.
            callback.invoke(adCache);
        }
    }

    /**
     * Fills the cache for a later loadAd; no callback is queued, so the result shows only in the
     * cache and through the listener.
     */
    public final void ensureLoaded() {
        if (NativeAdLoader.adHolder.getAd() == null) {
            if (!adLoader.isLoading()) {
                adLoader.loadAd(new AdRequest.Builder().build());
            }
        }
    }
}
