/*
 * Produces a device id by MD5-hashing the platform's ANDROID_ID setting. If that read or hash
 * fails or gives nothing, it hashes a freshly generated random UUID instead. It stores nothing, so
 * saveUdid only checks its argument, and the random fallback gives a different value on each call.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AndroidIdUdidSource implements UdidSource {
    public static final Companion Companion = new Companion(null);
    private static final UUID uuidSeed = new UUID(-1301668207276963122L, -6645017420763422227L);
    private final Context context;

    public AndroidIdUdidSource(Context context) {
        Intrinsics.checkNotNullParameter((Object) context, "context");
        this.context = context;
    }

    @Override
    @SuppressLint({"HardwareIds"})
    public String readUdid() {
        String md5 = null;
        try {
            // If the setting is absent, md5 receives null and returns null, which sends control to
            // the random fallback below.
            md5 = Md5Hasher.instance.md5(Settings.Secure.getString(this.context.getContentResolver(), "android_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (md5 == null || md5.length() == 0) {
            try {
                md5 = Md5Hasher.instance.md5(UUID.randomUUID().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return md5;
    }

    @Override
    public void saveUdid(String udid) {
        Intrinsics.checkNotNullParameter((Object) udid, "udid");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
