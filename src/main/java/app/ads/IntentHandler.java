/*
 * Declares one callback taking an Intent and two flags, returning boolean.
 */
package app.ads;

import android.content.Intent;

public interface IntentHandler {
  boolean handleIntent(boolean isFirstValid, Intent intent, boolean isFromSplash);
}
