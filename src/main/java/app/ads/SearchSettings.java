/*
 * A holder that can't be instantiated and whose only method supplies no extras.
 */
package app.ads;

import android.os.Bundle;

/**
 * Settings that searches started from the app's cards carry; none are set, so a search goes out
 * with an empty search type.
 */
public final class SearchSettings {
  private SearchSettings() {
  }

  /**
   * Always returns null, so callers get no Bundle to read.
   */
  public static Bundle getSearchExtras() {
    return null;
  }
}
