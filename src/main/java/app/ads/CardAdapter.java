/*
 * Card list adapter that builds its view holders through a CardViewFactory made from the given
 * context and action listener.
 */
package app.ads;

import android.content.Context;

public class CardAdapter extends CardListAdapter {
  public CardAdapter(CardContext cardContext, Context context, ActionListener actionListener) {
    super(cardContext);
    setFactory(new CardViewFactory(context, actionListener));
  }
}
