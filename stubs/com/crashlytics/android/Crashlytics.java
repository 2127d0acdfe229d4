/*
 * Stand-in for Fabric Crashlytics (not served): breadcrumbs, keys, user fields and caught
 * exceptions go to the platform log under the tag "Crashlytics" instead of a crash-report server.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "non-fatal", throwable);
    }

    public static void setString(String key, String value) {
        Log.i(TAG, "key " + key + "=" + value);
    }

    public static void setUserIdentifier(String identifier) {
        // Here just a key line; real Crashlytics keeps it as a separate user field.
        setString("user_id", identifier);
    }

    public static void setUserName(String name) {
        setString("user_name", name);
    }

    public static void setUserEmail(String email) {
        setString("user_email", email);
    }
}
