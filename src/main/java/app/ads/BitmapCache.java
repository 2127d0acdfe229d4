package app.ads;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import app.ads.dd;
import app.ads.fg;

public class BitmapCache {

    public static final String TAG = "jpg";

    private final dd<String, Bitmap> cache;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BitmapCache() {
        int maxSize = 512 * 1024;
        cache = new dd<String, Bitmap>(maxSize) {
            @Override
            protected int ˋ(String key, Bitmap value) {
                return sizeOf(key, value);
            }

            protected int sizeOf(String key, Bitmap value) {
                return value == null ? 0 : fg.ˊ(value);
            }
        };
    }

    public synchronized Bitmap get(String key) {
        Bitmap bitmap = cache.ˊ(key);
        if (bitmap == null) {
            return null;
        }

        // A recycled bitmap is never returned. The caller sees null, just as for a miss.
        if (bitmap.isRecycled()) {
            cache.ˋ(key);
            return null;
        }

        return bitmap;
    }

    public synchronized void put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }

        // An entry that get still returns is never replaced, and null keys or bitmaps are ignored.
        // Both methods lock this object, so the check and the store happen together.
        if (get(key) != null) {
            return;
        }

        cache.ˊ(key, bitmap);
    }
}
