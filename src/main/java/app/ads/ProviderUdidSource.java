/*
 * Reads the device id from a content provider on a one-off background thread and waits at most
 * timeoutMs. readUdid submits a UdidQueryTask, waits on its Future, cancels it on timeout and then
 * shuts the executor down. The task scans the provider's rows for the "udid" key.
 */
package app.ads;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tordevio.premium.core.udid.impl.UDIDProvider;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Reads the id from the provider registered for com.alvatix.premium, bounded by a timeout.
 * saveUdid only checks its argument.
 */
public final class ProviderUdidSource implements UdidSource {
    public static final Companion Companion = new Companion(null);
    private final Context context;
    private final long timeoutMs;

    public ProviderUdidSource(Context context, long timeoutMs) {
        Intrinsics.checkNotNullParameter((Object) context, "context");
        this.context = context;
        this.timeoutMs = timeoutMs;
    }

    public ProviderUdidSource(Context context, long timeoutMs, int defaults, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 of defaults marks the timeout argument as omitted, and it then becomes 5000 ms;
        // UdidManager builds this source through this form.
        this(context, (defaults & 2) != 0 ? 5000 : timeoutMs);
    }

    public final long getTimeoutMs() {
        return this.timeoutMs;
    }

    @Override
    public String readUdid() throws InterruptedException, ExecutionException {
        // Each read gets its own executor, and shutdownNow below interrupts its worker, so a stuck
        // query is abandoned rather than reused.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future future = executor.submit((Callable<String>) new UdidQueryTask());
        String result = null;
        try {
            // A timeout leaves result null. An exception thrown inside the query reaches the
            // caller as ExecutionException, and UdidManager treats both cases as no id.
            result = (String) future.get(this.timeoutMs, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            future.cancel(true);
        }
        executor.shutdownNow();
        return result;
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

    public final class UdidQueryTask implements Callable<String> {
        @Override
        public String call() {
            Uri uri = Uri.parse("content://" + UDIDProvider.Companion.getAuthority("com.alvatix.premium") + "/udid");
            Cursor cursor = ProviderUdidSource.this.context.getContentResolver().query(uri, (String[]) null, (String) null, (String[]) null, (String) null);
            if (cursor != null) {
                try {
                    // Rows are key/value pairs with the key in column 1 and the value in column 2.
                    // The first "udid" row wins, and no match yields null.
                    while (cursor.moveToNext()) {
                        if (Intrinsics.areEqual((Object) "udid", (Object) cursor.getString(1))) {
                            return cursor.getString(2);
                        }
                    }
                } finally {
                    // The finally block closes the cursor on both the early return and the
                    // fall-through.
                    cursor.close();
                }
            }
            return null;
        }

        UdidQueryTask() {
        }
    }
}
