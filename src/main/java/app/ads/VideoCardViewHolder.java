/*
 * Adds an injected AccountManager to BaseCard; the constructor just forwards its arguments.
 */
package app.ads;

import android.view.View;

import javax.inject.Inject;

/**
 * Base of the video cards: a card that also knows the account.
 */
public abstract class VideoCardViewHolder extends BaseCard {
  @Inject
  AccountManager accountManager;

  public VideoCardViewHolder(CardContext cardContext, View itemView, ActionListener actionListener) {
    super(cardContext, itemView, actionListener);
  }
}
