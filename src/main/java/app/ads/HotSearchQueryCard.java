/*
 * Adds nothing of its own; binding and subcards come from GridCard through the inherited
 * constructor.
 */
package app.ads;

import android.view.View;

/**
 * Hot search queries as a grid of subcards (card 2027 without the new hot query page), on the
 * card_hot_music_searches layout it shares with GridCard.
 */
public class HotSearchQueryCard extends GridCard {
  public HotSearchQueryCard(CardContext cardContext, View itemView, ActionListener actionListener) {
    super(cardContext, itemView, actionListener);
  }
}
