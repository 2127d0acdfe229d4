package app.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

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
        List<Function1<? super UnifiedNativeAd, Unit>> callbacks =
                new ArrayList<>(NativeAdLoader.getPendingCallbacks(NativeAdLoader.INSTANCE));
        NativeAdLoader.getPendingCallbacks(NativeAdLoader.INSTANCE).clear();
        for (Function1 callback : callbacks) {
            callback.invoke(unifiedNativeAd);
        }
        NativeAdHolder adHolder = NativeAdLoader.getAdHolder(NativeAdLoader.INSTANCE);
        // The same ad object given to the callbacks is served to later loadAd calls until refresh
        // clears it.
        adHolder.setAd(unifiedNativeAd);
        if (NativeAdLoader.getListener(NativeAdLoader.INSTANCE) != null) {
            NativeAdLoader.getListener(NativeAdLoader.INSTANCE).onAdLoaded();
        }
    }
}
