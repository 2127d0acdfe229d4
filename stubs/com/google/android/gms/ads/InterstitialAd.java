/*
 * Stand-in for the Google Mobile Ads SDK's interstitial (the SDK is not served; an ad service is
 * not rebuilt). loadAd asks no network: it is loading until the answer, "no fill", is told to the
 * listener on the main thread. So it is never loaded, and show() has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;

    public InterstitialAd(Context context) {
        // Kept but unused in this stub.
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        // The real one answers true once an ad has loaded.
        return false;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        request.send(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Shows the loaded ad; with none loaded (always, here) it does nothing. */
    public void show() {
    }
}
