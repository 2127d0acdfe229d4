/*
 * Removes every WebView cookie, then flushes so that the empty store is written to disk.
 */
package common;

import android.webkit.CookieManager;

/**
 * The cookies of the app's web pages (the WebView cookie store).
 */
public class CookieStore {

  public void clear() {
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.removeAllCookies(null);
    cookieManager.flush();
  }
}
