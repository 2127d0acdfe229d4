/*
 * Adds nothing to AnnotatedCardViewHolder: the constructor passes the card context, item view and
 * action listener straight to it.
 */
package app.ads;

import android.view.View;

/**
 * The card shown for a creator with no videos (card 1155), bound from its annotations.
 */
public class CreatorVideoEmptyCard extends AnnotatedCardViewHolder {
  public CreatorVideoEmptyCard(CardContext cardContext, View itemView, ActionListener actionListener) {
    super(cardContext, itemView, actionListener);
  }
}
