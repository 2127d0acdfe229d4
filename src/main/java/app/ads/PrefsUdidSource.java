/*
 * Stores the device id under the "udid" key in the app's default shared preferences. Reads are
 * synchronous and return null when nothing is stored. Saves run on a new thread and commit with
 * apply.
 */
package app.ads;

import android.content.Context;
import android.preference.PreferenceManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PrefsUdidSource implements UdidSource {
    public static final Companion Companion = new Companion(null);
    private static final String KEY_UDID = "udid";
    private final Context context;

    public PrefsUdidSource(Context context) {
        Intrinsics.checkNotNullParameter((Object) context, "context");
        this.context = context;
    }

    @Override
    public void saveUdid(final String udid) {
        Intrinsics.checkNotNullParameter((Object) udid, "udid");
        // Until this thread runs, a read made right after saveUdid may still return null.
        new Thread() {
            @Override
            public void run() {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_UDID, udid).apply();
            }
        }.start();
    }

    @Override
    public String readUdid() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getString(KEY_UDID, (String) null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
