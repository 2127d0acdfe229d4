/*
 * Holds a single native ad reference: setAd replaces any earlier ad, clear drops it, and getAd
 * returns null until an ad is set.
 */
package app.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * The one cached native ad of NativeAdLoader, until it is cleared.
 */
final class NativeAdHolder {

    private UnifiedNativeAd ad;

    UnifiedNativeAd getAd() {
        return ad;
    }

    void setAd(UnifiedNativeAd ad) {
        this.ad = ad;
    }

    void clear() {
        ad = null;
    }
}
