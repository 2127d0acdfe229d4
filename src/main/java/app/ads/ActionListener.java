/*
 * Lets a card list's host screen take card intents and hear which cards were shown.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;

import com.brarofen.em.common.proto.Card;

/**
 * Receives the intents that cards open, and the cards shown to the user. The host screen of a
 * card list implements it.
 */
public interface ActionListener {
  /**
   * Returns true when the intent was handled.
   */
  boolean onCardIntent(Context context, Card card, Intent intent);

  /**
   * Optional to implement; the default ignores the exposure.
   */
  default void onCardExposed(int position, Card card) {
  }
}
