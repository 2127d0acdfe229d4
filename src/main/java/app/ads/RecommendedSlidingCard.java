/*
 * Adds nothing of its own: the constructor passes its arguments straight to
 * HorizontalSlidingCardViewHolder, whose behaviour it keeps unchanged.
 */
package app.ads;

import android.view.View;

/**
 * The recommended sliding card (card 2012): its subcards in a horizontal list.
 */
public class RecommendedSlidingCard extends HorizontalSlidingCardViewHolder {
  public RecommendedSlidingCard(CardContext cardContext, View itemView, ActionListener actionListener) {
    super(cardContext, itemView, actionListener);
  }
}
