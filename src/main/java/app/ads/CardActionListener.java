/*
 * Declares a single callback that receives a fragment and a card.
 */
package app.ads;

import androidx.fragment.app.Fragment;

import com.brarofen.em.common.proto.Card;

public interface CardActionListener {
  void onCardAction(Fragment fragment, Card card);
}
