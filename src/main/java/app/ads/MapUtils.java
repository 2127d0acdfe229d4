/*
 * Map helper that puts an entry only when the value is non-null, so a null never replaces an
 * existing value.
 */
package app.ads;

import java.util.Map;

public final class MapUtils {
    public static final <K, V> void putIfNotNull(Map<K, V> map, K k, V v) {
        if (v != null) {
            map.put(k, v);
        }
    }
}
