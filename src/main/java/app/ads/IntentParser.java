/*
 * Converts between Intent objects and their "intent:" URI strings so cards can carry an intent as
 * text; a malformed URI gives null, which callers must check.
 */
package app.ads;

import android.content.Intent;

import java.net.URISyntaxException;

/**
 * Reads the intent URIs that cards carry.
 */
public final class IntentParser {
  private IntentParser() {
  }

  /**
   * The intent of an intent URI, or null when it cannot be parsed.
   */
  public static Intent parse(String uri) {
    try {
      // URI_INTENT_SCHEME reads the "#Intent;...;end" part into action, component and extras.
      return Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
    } catch (URISyntaxException e) {
      return null;
    }
  }

  public static String describe(Intent intent) {
    // Gives the same URI form that parse reads, or the text "null", so it can go straight into a
    // log line.
    return intent == null ? "null" : intent.toUri(Intent.URI_INTENT_SCHEME);
  }
}
