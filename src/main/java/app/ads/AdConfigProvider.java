/*
 * Each getter maps one AdConfig field to what its caller needs: the start interstitial unit, the
 * exit native unit, the download banner unit and the start wait.
 */
package app.ads;

import com.tordevio.larkloader.ads.AdConfig;

/**
 * The ad units and the start-ad wait, read from the remote config's AdConfig each time. With no
 * config (none fetched, or it fails to parse) the units are null and the wait is 0.
 */
public final class AdConfigProvider {

    /**
     * Private, so the class has no instances.
     */
    private AdConfigProvider() {
    }

    public static String getInterstitialUnitId() {
        AdConfig config = RemoteConfigKt.getAdConfig();
        return config == null ? null : config.getInterstitial_start_id();
    }

    public static String getNativeUnitId() {
        AdConfig config = RemoteConfigKt.getAdConfig();
        return config == null ? null : config.getNative_exit_id();
    }

    /** The banner unit of the download format dialogs. */
    public static String getAdSlot() {
        AdConfig config = RemoteConfigKt.getAdConfig();
        return config == null ? null : config.getBanner_download_id();
    }

    /** How long the start interstitial's cover waits for the ad, in milliseconds. */
    public static long getDelayMillis() {
        AdConfig config = RemoteConfigKt.getAdConfig();
        // With no config, callers get a zero wait rather than an error.
        return config == null ? 0L : config.getStart_ad_wait();
    }
}
