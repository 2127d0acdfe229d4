/*
 * Forwards list events to an ExposureTracker: scrolling reaching idle, or the page state becoming
 * 1, starts a track pass; every other scroll state or page state is ignored.
 */
package app.ads;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drives a list's ExposureTracker: it tracks when scrolling stops and when the page is shown
 * (state 1).
 */
public class ExposureHelper {
  private final ExposureTracker tracker;

  public ExposureHelper(ExposureTracker tracker) {
    this.tracker = tracker;
  }

  public void onScrollStateChanged(int newState) {
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      tracker.track();
    }
  }

  public void setState(int state) {
    if (state == 1) {
      tracker.track();
    }
  }
}
