/*
 * Abstract card holder that adds no members; its constructor passes context, view and listener
 * straight to BaseCard.
 */
package app.ads;

import android.view.View;

/**
 * Base of the playlist cards.
 */
public abstract class PlaylistCardViewHolder extends BaseCard {

  public PlaylistCardViewHolder(CardContext cardContext, View itemView, ActionListener actionListener) {
    super(cardContext, itemView, actionListener);
  }
}
