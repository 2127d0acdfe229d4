/*
 * Stand-in for the Google Mobile Ads SDK's ad request (the SDK is not served; an ad service is
 * not rebuilt). There is no ad network behind it: every request ends in "no fill", told on the
 * main thread once the caller's current work is done, as a network answer would be.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdRequest {

    /** The ad server had no ad for the request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdRequest() {
    }

    /** Sends the request; the answer runs later on the main thread. */
    void send(Runnable answer) {
        MAIN.post(answer);
    }

    public static final class Builder {

        /**
         * Takes no options here; the real builder sets keywords, test devices and more.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
