/*
 * Contract for view holders that are set up once with a card id and view, then bound to cards.
 */
package app.ads;

import android.view.View;

import com.brarofen.em.common.proto.Card;

public interface CardBindable {

  void initView(int cardId, View view);
  void bindCard(Card card);
}
