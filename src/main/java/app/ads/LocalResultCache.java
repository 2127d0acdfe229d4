/*
 * A process-wide map from page url to extraction result, with least-recently-used eviction; every
 * method locks the instance because even a read reorders the map.
 */
package app.ads;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extraction results kept in memory by page url, the least recently used dropped beyond 50.
 */
public class LocalResultCache {
  public static final LocalResultCache INSTANCE = new LocalResultCache();

  private static final int MAX_ENTRIES = 50;

  /**
   * Access order (true) moves an entry to the end on each get or put; the put that makes 51
   * entries drops the least recently touched one.
   */
  private final Map<String, ExtractResult> results = new LinkedHashMap<String, ExtractResult>(16, 0.75f, true) {
    @Override
    protected boolean removeEldestEntry(Map.Entry<String, ExtractResult> eldest) {
      return size() > MAX_ENTRIES;
    }
  };

  public synchronized ExtractResult getResult(String url) {
    return TextUtils.isEmpty(url) ? null : results.get(url);
  }

  public synchronized void putResult(String url, ExtractResult result) {
    if (!TextUtils.isEmpty(url) && result != null) {
      results.put(url, result);
    }
  }

  public synchronized void removeResult(String url) {
    results.remove(url);
  }

  public synchronized void clear() {
    results.clear();
  }
}
