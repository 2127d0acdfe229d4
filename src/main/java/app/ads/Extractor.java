package app.ads;

import org.json.JSONObject;

/**
 * Extraction contract. The boolean checks each take a host or URL string.
 */
public interface Extractor {
    boolean hostMatches(String str);

    boolean isUrlSupported(String str);

    boolean isJavaScriptControlled(String str);

    JSONObject getInjectionCode(String str) throws Exception;

    ExtractResult extract(ExtractRequest extractRequest, PartialResultListener listener) throws Exception;

    boolean test(String url);
}
