package app.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Handles the loaded native ad: passes it to the callbacks queued so far (the queue is cleared
 * first, so a callback may queue another), caches it and notifies the listener.
 */
final class NativeAdLoaderCallback implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public static final NativeAdLoaderCallback INSTANCE = new NativeAdLoaderCallback();

    private NativeAdLoaderCallback() {
    }

    @Override
    public final void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        NativeAdLoader.invokePendingCallbacks(unifiedNativeAd);
        NativeAdHolder adHolder = NativeAdLoader.getAdHolder(NativeAdLoader.INSTANCE);
        // The same ad object given to the callbacks is served to later loadAd calls until refresh
        // clears it.
        adHolder.setAd(unifiedNativeAd);
        if (NativeAdLoader.getListener(NativeAdLoader.INSTANCE) != null) {
            NativeAdLoader.getListener(NativeAdLoader.INSTANCE).onAdLoaded();
        }
    }
}
