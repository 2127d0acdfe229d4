/*
 * An ExtractInterceptor that lets the rest of the chain run first, then fills in the page context
 * when it is missing and marks any VideoInfo as extracted from the network.
 */
package app.ads;

import com.alvatix.extractor.pluginlib.models.VideoInfo;

/**
 * Last in the chain, just before the extractors: what they answer is marked as fetched from the
 * network and tied to the page it was asked for.
 */
public class ExtractCallInterceptor implements ExtractInterceptor {

  @Override
  public ExtractResult intercept(Chain chain) throws Exception {
    ExtractRequest request = chain.getRequest();
    ExtractResult result = chain.proceed(request);
    // A null answer passes through untouched.
    if (result == null) {
      return null;
    }
    // The request's page fills in only a missing page or one without a URL; a page the extractor
    // set itself is kept.
    if (result.getPageContext() == null || result.getPageContext().getUrl() == null) {
      result.setPageContext(request.getSource());
    }
    if (result.getVideoInfo() != null) {
      result.getVideoInfo().setExtractFrom(VideoInfo.ExtractFrom.NETWORK);
    }
    return result;
  }
}
