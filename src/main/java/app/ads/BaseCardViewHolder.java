/*
 * A base for card holders that also act as the Bindable of their ExposureTracker, so subcards
 * count only while the card shows.
 */
package app.ads;

import android.view.View;

/**
 * A card that lists its subcards in an inner RecyclerView, whose shown items its ExposureTracker
 * reports while the card itself is on screen.
 */
public abstract class BaseCardViewHolder extends BaseCard implements Bindable {

  public BaseCardViewHolder(CardContext cardContext, View itemView, ActionListener actionListener) {
    super(cardContext, itemView, actionListener);
  }

  public abstract ExposureTracker getExposureTracker();

  @Override
  public boolean isPageActive() {
    // isShown is true only when this view and all its ancestors are visible and attached to a
    // window.
    return itemView.isShown();
  }
}
