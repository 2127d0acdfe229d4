/*
 * Holds one app-wide interstitial ad, created and given its unit id when the class loads, and
 * passes each of its events to every listener registered through the companion. A caller may also
 * set one dismiss callback, which runs on the next close and is then cleared. loadInterstitial
 * sends a request only when no ad is loaded or loading. showIfReady shows the ad only when one is
 * loaded and reports whether it did.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.alvatix.premium.app.PhoenixApplication;

import java.util.ArrayList;
import java.util.List;

public final class InterstitialManager {

    public interface DismissCallback {
        void onDismissed();
    }

    /**
     * addListener skips a listener already present by equals, so registering the same object twice
     * still gives one call per event.
     */
    private static final List<AdListener> pendingListeners = new ArrayList<>();
    private static DismissCallback currentCallback;

    private static final InterstitialAd interstitialAd;
    public static final Companion companion = new Companion();
    static {
        interstitialAd = new InterstitialAd(PhoenixApplication.getApplication());
        interstitialAd.setAdUnitId(AdConfigProvider.getInterstitialUnitId());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdImpression() {
                // Listeners receive each event in registration order.
                for (AdListener listener : pendingListeners) {
                    listener.onAdImpression();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                for (AdListener listener : pendingListeners) {
                    listener.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void onAdOpened() {
                for (AdListener listener : pendingListeners) {
                    listener.onAdOpened();
                }
            }

            @Override
            public void onAdLoaded() {
                for (AdListener listener : pendingListeners) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdClosed() {
                for (AdListener listener : pendingListeners) {
                    listener.onAdClosed();
                }
                // Listeners run before the callback, which is then cleared, so a later close does
                // not call it again.
                if (currentCallback != null) {
                    currentCallback.onDismissed();
                    currentCallback = null;
                }
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }

        public final void addListener(AdListener listener) {
            if (!InterstitialManager.pendingListeners.contains(listener)) {
                InterstitialManager.pendingListeners.add(listener);
            }
        }

        public final void loadInterstitial() {
            // Checking both flags keeps a second request from being sent while one is in flight or
            // an ad is waiting to be shown.
            if (!interstitialAd.isLoaded() && !interstitialAd.isLoading() ) {
                try {
                    AdRequest.Builder builder = new AdRequest.Builder();
                    interstitialAd.loadAd(builder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public final boolean showIfReady() {
            // Returns false without starting a load; loadInterstitial does that.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                return true;
            }
            return false;
        }
    }

    public static final List<AdListener> getPendingListeners() {
        return pendingListeners;
    }

    public static final void setCurrentCallback(DismissCallback callback) {
        currentCallback = callback;
    }

    public static final InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public static final DismissCallback getCurrentCallback() {
        return currentCallback;
    }
}
