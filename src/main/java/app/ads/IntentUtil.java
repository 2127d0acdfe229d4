/*
 * Static helpers that only write into the intents they are given and keep nothing between calls;
 * setEventWhat and prepareEvent are used together on one intent.
 */
package app.ads;

import android.content.Intent;

/**
 * Builds the intents that ask the app to send an RxBus event: the event number goes in the
 * rxbus_event extra of an intent with the SEND_RXBUS_EVENT action.
 */
public final class IntentUtil {
  private IntentUtil() {
  }

  public static void setEventWhat(Intent intent, int what) {
    intent.putExtra("rxbus_event", what);
  }

  public static void prepareEvent(Intent intent) {
    intent.setAction("alvatix.intent.action.SEND_RXBUS_EVENT");
  }

  /**
   * Attaches an intent to send after the main one is opened.
   */
  public static void addExtraIntent(Intent intent, Intent extra) {
    // The chained intent is stored as a Parcelable extra, so it travels inside the main intent.
    intent.putExtra("extra_intent", extra);
  }

  public static void copyExtras(Intent from, Intent to) {
    // A source with no extras leaves the target untouched; otherwise its extras are added to the
    // target's, replacing any with the same key.
    if (from.getExtras() != null) {
      to.putExtras(from.getExtras());
    }
  }
}
