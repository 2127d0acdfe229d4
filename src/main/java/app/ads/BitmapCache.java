/*
 * Holds bitmaps by string key in a least-recently-used cache capped by their total allocated
 * bytes. get drops recycled entries, and put never replaces a live one.
 */
package app.ads;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.collection.LruCache;
import androidx.core.graphics.BitmapCompat;

public class BitmapCache {

    public static final String TAG = "jpg";

    private final LruCache<String, Bitmap> cache;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BitmapCache() {
        // The cap is counted in bytes because sizeOf reports allocation size: 524288, so two
        // 256x256 ARGB_8888 bitmaps of 262144 bytes each fill it.
        int maxSize = 512 * 1024;
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value == null ? 0 : BitmapCompat.getAllocationByteCount(value);
            }
        };
    }

    public synchronized Bitmap get(String key) {
        Bitmap bitmap = cache.get(key);
        if (bitmap == null) {
            return null;
        }

        if (bitmap.isRecycled()) {
            cache.remove(key);
            return null;
        }

        return bitmap;
    }

    public synchronized void put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }

        // Going through get means a recycled entry is removed first and then replaced.
        if (get(key) != null) {
            return;
        }

        cache.put(key, bitmap);
    }
}
