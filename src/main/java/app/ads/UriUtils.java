/*
 * Copies a URI's query parameters into a new map, one value per name.
 */
package app.ads;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class UriUtils {
    public static final Map<String, String> getQueryParams(Uri uri) {
        Map params = new HashMap();
        Set<String> names = uri.getQueryParameterNames();
        for (String name : names) {
            // getQueryParameter returns the first decoded value for a name, so "?a=1&a=2" maps a
            // to "1"; names whose value comes back null are left out.
            String value = uri.getQueryParameter(name);
            if (value != null) {
                params.put(name, value);
            }
        }
        return params;
    }
}
