/*
 * Stand-in for the Google Mobile Ads SDK's ad size (the SDK is not served): a width and height in
 * dp.
 */
package com.google.android.gms.ads;

public final class AdSize {

    /** The standard 320 x 50 dp banner. */
    public static final AdSize BANNER = new AdSize(320, 50);

    /**
     * Real AdSize has getters; none here.
     */
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
