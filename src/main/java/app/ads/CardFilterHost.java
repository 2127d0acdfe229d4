/*
 * Holds the Filter contract, which maps a card list to the cards to show.
 */
package app.ads;

import com.brarofen.em.common.proto.Card;

import java.util.List;

public interface CardFilterHost {
  public interface Filter {
    List<Card> filter(List<Card> cards);
  }
}
