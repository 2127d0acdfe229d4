/*
 * Stand-in for the Google Mobile Ads SDK's native ad (the SDK is not served; an ad service is not
 * rebuilt). The stand-in loader never makes one; the type carries the loaded-ad callback.
 */
package com.google.android.gms.ads.formats;

/**
 * Has none of the real getters.
 */
public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
