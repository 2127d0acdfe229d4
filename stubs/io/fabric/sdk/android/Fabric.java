/*
 * Stand-in for the Fabric SDK's entry point (not served): with() marks Crashlytics as started,
 * which is all the app asks of it.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    private static volatile boolean initialized;

    /**
     * The context and kit are ignored and nothing is started; the Fabric SDK's with takes any
     * number of kits, starts them and returns the Fabric instance.
     */
    public static void with(Context context, Crashlytics crashlytics) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
