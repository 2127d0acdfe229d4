/*
 * Builds a page url from a configurable base and a page name, then opens it either through an
 * ACTION_VIEW intent or through the app's own navigation.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.configs.Config;

/**
 * Opens one of the app's web pages (such as "credits") by name, in the app's browser or, when
 * asked, in another browser app.
 */
public final class PageOpener {
  /** The site that serves the app's pages; the terms page is OverridableConfig.TERMS_URL there. */
  public static final String PAGE_BASE_URL = "https://www.portal.example/";
  /** Setting in the generic config preferences that points the pages at another site. */
  public static final String KEY_PAGE_BASE_URL = "key.page_base_url";

  private PageOpener() {
  }

  public static void openPage(Context context, String page, boolean externalBrowser) {
    // The page name is appended as is, so the base must end with a slash; with the default base,
    // "credits" becomes the default base followed by "credits".
    String url = Config.genericPrefs().getString(KEY_PAGE_BASE_URL, PAGE_BASE_URL) + page;
    if (externalBrowser) {
      // Handed to whichever app answers ACTION_VIEW for the url, started through
      // safeStartActivity.
      NavigationManager.safeStartActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    } else {
      // Opened in the app's browser under the tag "page_" plus the page name, for example
      // "page_credits".
      NavigationManager.navigateToUrl(context, url, "page_" + page, false, null);
    }
  }
}
