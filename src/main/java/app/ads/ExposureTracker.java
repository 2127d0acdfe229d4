/*
 * Walks a RecyclerView's attached children and reports each visible Exposable holder.
 * ExposureHelper calls track when scrolling stops or the page is shown, and onLayoutCompleted
 * calls it after layout; the only state is the three references given at construction.
 */
package app.ads;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports the cards of a list that are on screen: each shown Exposable holder reports its
 * exposure and starts timing its stay. Nothing is reported while the owner is inactive or the
 * host fragment is not added.
 */
public class ExposureTracker {
  private final RecyclerView recyclerView;
  private final Bindable owner;
  private final CardContext host;

  public ExposureTracker(RecyclerView recyclerView, Bindable owner, CardContext host) {
    this.recyclerView = recyclerView;
    this.owner = owner;
    this.host = host;
  }

  public void track() {
    // A null host skips only the fragment check; a null list or an inactive owner stops the pass.
    if (recyclerView == null || !owner.isPageActive() || (host != null && !host.isAdded())) {
      return;
    }
    // Only attached children are visited, and every pass reports all visible ones again, so a card
    // reports on each pass while it stays on screen.
    for (int i = 0; i < recyclerView.getChildCount(); i++) {
      View child = recyclerView.getChildAt(i);
      RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
      // isShown also requires every ancestor to be visible, so a list inside a hidden page reports
      // nothing.
      if (holder instanceof Exposable && child.isShown()) {
        ((Exposable) holder).reportExposure();
        ((Exposable) holder).startTiming();
      }
    }
  }

  /**
   * Called after each layout pass, so items shown without any scroll are counted.
   */
  public void onLayoutCompleted() {
    track();
  }
}
