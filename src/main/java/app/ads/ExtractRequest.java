/*
 * One extraction request going down the interceptor chain: the page, whether a cached result may
 * answer it, and the caller's listener. toJson gives the form the plugin reads.
 */
package app.ads;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One extraction as it goes down the interceptor chain: the page, whether a cached result may
 * answer it, and the caller's listener.
 */
public class ExtractRequest {
  private final PageContext source;
  private final boolean useCache;
  /**
   * The listener is the only mutable field, so an interceptor can replace it while the page and
   * the cache choice stay fixed.
   */
  private ExtractListener listener;

  public ExtractRequest(PageContext source, boolean useCache, ExtractListener listener) {
    this.source = source;
    this.useCache = useCache;
    this.listener = listener;
  }

  public PageContext getSource() {
    return source;
  }

  public boolean isUseCache() {
    return useCache;
  }

  public ExtractListener getListener() {
    return listener;
  }

  public void setListener(ExtractListener listener) {
    this.listener = listener;
  }

  /** The form the plugin reads. */
  public JSONObject toJson() throws JSONException {
    // The listener isn't serialized; only the page and the cache flag reach the plugin.
    JSONObject json = new JSONObject();
    json.put("pageContext", source.toJson());
    json.put("useCache", useCache);
    return json;
  }
}
