/*
 * A process-wide singleton whose isReady checks that the app component exists and that the
 * extractor it holds has an inner extractor; the checker itself keeps no state.
 */
package app.ads;

import android.content.Context;

import com.alvatix.premium.app.PhoenixApplication;

/**
 * Tells whether the extraction extension is set up: the app component has built the extractor.
 */
public final class ExtensionChecker {
  private static ExtensionChecker instance;

  private ExtensionChecker() {
  }

  public static synchronized ExtensionChecker getInstance(Context context) {
    if (instance == null) {
      instance = new ExtensionChecker();
    }
    return instance;
  }

  public boolean isReady() {
    // The component is checked first, so getExtractor is asked only once the app component exists.
    return PhoenixApplication.getAppComponent() != null
        && PhoenixApplication.getExtractor().getExtractor() != null;
  }
}
