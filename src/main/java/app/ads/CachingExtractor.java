/*
 * Wraps a CompositeExtractor with a chain of ExtractInterceptor objects, plus the two shared
 * result caches that clearCache and removeCache empty. extract starts a Chain at index 0. Each
 * proceed hands the next interceptor a Chain one index further on, and the last proceed calls the
 * extractors.
 */
package app.ads;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs each extraction through the interceptors in order; past the last one the extractors answer.
 * The queries that need no page (hostMatches and the rest) go to the extractors directly.
 */
public class CachingExtractor implements Extractor {
  private final CompositeExtractor extractors;
  private final List<ExtractInterceptor> interceptors;

  public CachingExtractor(CompositeExtractor extractors, List<ExtractInterceptor> interceptors) {
    this.extractors = extractors;
    // The list is copied, so later changes to the caller's list do not alter the chain.
    this.interceptors = new ArrayList<>(interceptors);
  }

  public void clearCache() {
    LocalResultCache.INSTANCE.clear();
    DistributedResultCache.INSTANCE.clear();
  }

  public void removeCache(String url) {
    LocalResultCache.INSTANCE.removeResult(url);
    DistributedResultCache.INSTANCE.removeResult(url);
  }

  /**
   * @param ignoreCache true to have the page extracted again rather than answered from a cache
   */
  public ExtractResult extractChained(PageContext pageContext, boolean ignoreCache, ExtractListener listener) throws Exception {
    // The request gets the opposite flag: ignoreCache set to true builds it with false.
    return extract(new ExtractRequest(pageContext, !ignoreCache, listener), listener);
  }

  @Override
  public ExtractResult extract(ExtractRequest request, PartialResultListener listener) throws Exception {
    // The listener argument is not used here; the extractors get the listener that the request
    // carries.
    return new Chain(0, request).proceed(request);
  }

  @Override
  public boolean hostMatches(String url) {
    return extractors.hostMatches(url);
  }

  @Override
  public boolean isUrlSupported(String url) {
    return extractors.isUrlSupported(url);
  }

  @Override
  public boolean isJavaScriptControlled(String url) {
    return extractors.isJavaScriptControlled(url);
  }

  @Override
  public JSONObject getInjectionCode(String url) throws Exception {
    return extractors.getInjectionCode(url);
  }

  @Override
  public boolean test(String url) {
    return extractors.test(url);
  }

  /**
   * The chain handed to one interceptor: its request, and the interceptors after it.
   */
  private class Chain implements ExtractInterceptor.Chain {
    private final int index;
    private final ExtractRequest request;

    Chain(int index, ExtractRequest request) {
      this.index = index;
      this.request = request;
    }

    @Override
    public ExtractRequest getRequest() {
      return request;
    }

    @Override
    public ExtractResult proceed(ExtractRequest request) throws Exception {
      // Example with two interceptors: Chain 0 calls interceptor 0 with Chain 1, which may call
      // interceptor 1 with Chain 2, whose proceed finds index 2 past the end and asks the
      // extractors. An interceptor that returns without calling proceed skips the rest of the
      // chain and the extractors.
      if (index >= interceptors.size()) {
        return extractors.extract(request, request.getListener());
      }
      // The request passed to proceed, possibly changed, becomes the next chain's request.
      return interceptors.get(index).intercept(new Chain(index + 1, request));
    }
  }
}
