/*
 * Stand-in for the Google Mobile Ads SDK's ad listener (the SDK is not served; an ad service is
 * not rebuilt). The stand-in ads call these on the main thread; each does nothing unless
 * overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
