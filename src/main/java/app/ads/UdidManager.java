/*
 * Provides one device id per process and caches it. getUdid returns the cached value when there is
 * one. Otherwise fetchUdid asks the sources in a fixed order and takes the first non-blank answer:
 * preferences, the external file, optionally the content provider, then the hashed Android id. It
 * writes that answer back into every source so later runs find it earlier.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class UdidManager {
    /**
     * Empty means not yet fetched; once a fetch succeeds the value is returned unchanged for the
     * rest of the process.
     */
    private static String cachedUdid = "";
    public static final UdidManager instance = new UdidManager();
    /**
     * Every uncached call sets this and createProviders reads it; it has no effect once an id is
     * cached.
     */
    private static boolean useProviderSource = true;

    private UdidManager() {
    }

    /**
     * Bits in defaults mark omitted arguments: bit 2 gives a null callback and bit 4 turns the
     * provider source on. For example, defaults 6 means getUdid(context, null, true).
     */
    public static String getUdid$default(UdidManager udidManager, Context context, ErrorCallback errorCallback, boolean withProviderSource, int defaults, Object obj) {
        if ((defaults & 2) != 0) {
            errorCallback = null;
        }
        if ((defaults & 4) != 0) {
            withProviderSource = true;
        }
        return udidManager.getUdid(context, errorCallback, withProviderSource);
    }

    /**
     * Synchronized on the singleton, so concurrent first calls run the lookup once and the rest
     * return the cached id.
     */
    public final synchronized String getUdid(Context context, ErrorCallback callback, boolean withProviderSource) {
        Intrinsics.checkNotNullParameter((Object) context, "context");
        if (!TextUtils.isEmpty(cachedUdid)) {
            return cachedUdid;
        }
        useProviderSource = withProviderSource;
        // The sources receive the application context instead of whatever context was passed in.
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue((Object) applicationContext, "context.applicationContext");
        cachedUdid = fetchUdid(applicationContext, callback);
        return cachedUdid;
    }

    // Reads from each source until one yields a non-blank id, then stores it in every source.
    private final String fetchUdid(Context appContext, ErrorCallback callback) {
        List<UdidSource> providers = createProviders(appContext);
        String result = null;
        Iterator iterator = providers.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            UdidSource source = (UdidSource) iterator.next();
            try {
                // A source that throws counts as empty: the error goes to the callback and the
                // loop tries the next source.
                result = source.readUdid();
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(e);
                }
            }
            // A whitespace-only answer counts as no id, so the loop moves on.
            if (result != null && !StringsKt.isBlank((CharSequence) result)) {
                break;
            }
        }
        // If every source comes up empty the call throws, and cachedUdid stays empty, so the next
        // call tries again.
        if (result == null || result.length() == 0) {
            throw new IllegalStateException("UDID fetch failed".toString());
        }
        // Saving into all sources, including the one the id came from, lets the earlier local
        // sources answer on a later lookup. Save errors go to the callback but do not fail the
        // call.
        for (UdidSource source : providers) {
            try {
                source.saveUdid(result);
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }
        return result;
    }

    private final List<UdidSource> createProviders(Context appContext) {
        List providers = new ArrayList();
        providers.add(new PrefsUdidSource(appContext));
        providers.add(new FileUdidSource(appContext));
        if (useProviderSource) {
            // The timeout of 0 together with bit 2 selects the 5000 ms default. The Android-id
            // source comes last because it falls back to a random value instead of returning
            // nothing.
            providers.add(new ProviderUdidSource(appContext, 0, 2, (DefaultConstructorMarker) null));
        }
        providers.add(new AndroidIdUdidSource(appContext));
        return providers;
    }
}
