/*
 * Holds one extraction request's page as a url, a source tag and a free-form extras map, and turns
 * it to and from a JSONObject so it can be passed around as text. A value put through putExtra
 * survives a toJson and fromJson round trip under the same key, though nested values come back as
 * org.json types.
 */
package app.ads;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The page an extraction is asked for: its url, the tag of the place that asked, and free-form
 * extras that the interceptors read (EXTRACT_POS, VIDEO_ID, fast_mode, ...).
 */
public class PageContext {
  private String url;
  private String sourceTag;
  /**
   * Never holds a null value, since putExtra removes the key instead, so getExtra returning null
   * always means the key is absent.
   */
  private final Map<String, Object> extras = new HashMap<>();

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getSourceTag() {
    return sourceTag;
  }

  public void setSourceTag(String sourceTag) {
    this.sourceTag = sourceTag;
  }

  /** A null value removes the key. */
  public void putExtra(String key, Object value) {
    if (value == null) {
      extras.remove(key);
    } else {
      extras.put(key, value);
    }
  }

  public Object getExtra(String key) {
    return extras.get(key);
  }

  public JSONObject toJson() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("url", url);
    json.put("sourceTag", sourceTag);
    // The map is wrapped as a JSON object, so each value must be something org.json can write
    // (strings, numbers, booleans, maps, lists, JSON values).
    json.put("extras", new JSONObject(extras));
    return json;
  }

  public static PageContext fromJson(JSONObject json) {
    PageContext context = new PageContext();
    // The null fallback keeps a missing "url" or "sourceTag" as null rather than an empty string.
    context.url = json.optString("url", null);
    context.sourceTag = json.optString("sourceTag", null);
    JSONObject extras = json.optJSONObject("extras");
    if (extras != null) {
      for (java.util.Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
        String key = keys.next();
        // Values are kept as org.json gives them; a nested object comes back as a JSONObject, not
        // the Map that was put in.
        context.extras.put(key, extras.opt(key));
      }
    }
    return context;
  }
}
