/*
 * Fans the Extractor calls out over extractors kept in the order they were added. hostMatches,
 * isUrlSupported and test answer true when any extractor does. isJavaScriptControlled,
 * getInjectionCode and extract go to the first extractor whose isUrlSupported is true, so that
 * order decides which extractor handles a url two of them claim. Urls no extractor supports give
 * false or null.
 */
package app.ads;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The extractors that DistributedVideoExtractor was given, asked in the order they were added.
 */
public class CompositeExtractor implements Extractor {
  /**
   * Copy-on-write, so extractors can be added while another thread iterates; each loop sees the
   * list as it was when the loop began.
   */
  private final List<Extractor> extractors = new CopyOnWriteArrayList<>();

  public void addExtractor(Extractor extractor) {
    // Null, and an extractor already present, are ignored, so adding one twice leaves the order
    // unchanged.
    if (extractor != null && !extractors.contains(extractor)) {
      extractors.add(extractor);
    }
  }

  @Override
  public boolean hostMatches(String url) {
    for (Extractor extractor : extractors) {
      if (extractor.hostMatches(url)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isUrlSupported(String url) {
    for (Extractor extractor : extractors) {
      if (extractor.isUrlSupported(url)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isJavaScriptControlled(String url) {
    for (Extractor extractor : extractors) {
      if (extractor.isUrlSupported(url)) {
        return extractor.isJavaScriptControlled(url);
      }
    }
    return false;
  }

  @Override
  public JSONObject getInjectionCode(String url) throws Exception {
    for (Extractor extractor : extractors) {
      if (extractor.isUrlSupported(url)) {
        return extractor.getInjectionCode(url);
      }
    }
    return null;
  }

  /**
   * The first extractor that supports the url answers; null when none does.
   */
  @Override
  public ExtractResult extract(ExtractRequest request, PartialResultListener listener) throws Exception {
    String url = request.getSource().getUrl();
    for (Extractor extractor : extractors) {
      if (extractor.isUrlSupported(url)) {
        return extractor.extract(request, listener);
      }
    }
    return null;
  }

  @Override
  public boolean test(String url) {
    for (Extractor extractor : extractors) {
      if (extractor.test(url)) {
        return true;
      }
    }
    return false;
  }
}
