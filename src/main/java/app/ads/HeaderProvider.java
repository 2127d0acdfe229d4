/*
 * Builds a fresh header map from Config on each call, adding X-Content-Location only when the
 * location code is non-empty and always adding Accept-Language.
 */
package app.ads;

import android.text.TextUtils;

import com.alvatix.premium.configs.Config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request headers of the data-level client, provided by the data module: the content location
 * (X-Content-Location, when one is chosen) and the language (Accept-Language) that the settings
 * store, read anew for each request.
 */
public class HeaderProvider {
  public Map<String, String> getHeaders() {
    // LinkedHashMap keeps the location header ahead of the language header in insertion order.
    Map<String, String> headers = new LinkedHashMap<>();
    String location = Config.getLocationCode();
    if (!TextUtils.isEmpty(location)) {
      headers.put("X-Content-Location", location);
    }
    headers.put("Accept-Language", Config.getLanguageCode());
    return headers;
  }
}
