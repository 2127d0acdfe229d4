package app.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import kotlin.jvm.functions.Function1;

/**
 * Handles the loaded native ad: passes it to the queued callbacks, clears the queue, caches it and
 * notifies the listener.
 */
final class NativeAdLoaderCallback implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public static final NativeAdLoaderCallback INSTANCE = new NativeAdLoaderCallback();

    private NativeAdLoaderCallback() {
    }

    @Override
    public final void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        for (Function1 callback : NativeAdLoader.getPendingCallbacks(NativeAdLoader.INSTANCE)) {
            callback.invoke(unifiedNativeAd);
        }
        NativeAdLoader.getPendingCallbacks(NativeAdLoader.INSTANCE).clear();
        NativeAdHolder adHolder = NativeAdLoader.getAdHolder(NativeAdLoader.INSTANCE);
        // The same ad object given to the callbacks is served to later loadAd calls until refresh
        // clears it.
        adHolder.setAd(unifiedNativeAd);
        if (NativeAdLoader.getListener(NativeAdLoader.INSTANCE) != null) {
            NativeAdLoader.getListener(NativeAdLoader.INSTANCE).onAdLoaded();
        }
    }
}
