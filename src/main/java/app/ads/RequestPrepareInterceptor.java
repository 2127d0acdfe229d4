/*
 * Normalising step of the extract chain: it rejects requests without a usable url and trims the
 * url before passing the request on.
 */
package app.ads;

import android.text.TextUtils;

/**
 * First in the chain: a request without a page url is answered with null, and the url is passed
 * on without surrounding spaces.
 */
public class RequestPrepareInterceptor implements ExtractInterceptor {

  @Override
  public ExtractResult intercept(Chain chain) throws Exception {
    ExtractRequest request = chain.getRequest();
    PageContext pageContext = request.getSource();
    // A url of only spaces counts as missing, and returning null stops the chain without calling
    // later interceptors.
    if (pageContext == null || TextUtils.isEmpty(pageContext.getUrl()) || TextUtils.isEmpty(pageContext.getUrl().trim())) {
      return null;
    }
    // Trims in place on the shared PageContext, so later interceptors see "  a  " as "a".
    pageContext.setUrl(pageContext.getUrl().trim());
    return chain.proceed(request);
  }
}
