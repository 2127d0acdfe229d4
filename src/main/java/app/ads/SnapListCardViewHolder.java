/*
 * Adds nothing to HorizontalSlidingCardViewHolder; it only gives this card its own holder type
 * with the same constructor arguments.
 */
package app.ads;

import android.view.View;

/**
 * The recommended snap list (card 1024): its subcards in a horizontal list.
 */
public class SnapListCardViewHolder extends HorizontalSlidingCardViewHolder {
  public SnapListCardViewHolder(CardContext cardContext, View itemView, ActionListener actionListener) {
    super(cardContext, itemView, actionListener);
  }
}
