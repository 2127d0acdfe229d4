/*
 * Finds the first fully visible position for linear, grid and staggered layouts through one static
 * call; GridLayoutManager extends LinearLayoutManager, so the first branch covers it.
 */
package app.ads;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Positions read from any kind of layout manager.
 */
public final class RecyclerUtils {
  private RecyclerUtils() {
  }

  /**
   * The first item shown whole, or RecyclerView.NO_POSITION when none is.
   */
  public static int getFirstCompletelyVisiblePosition(RecyclerView.LayoutManager layoutManager) {
    if (layoutManager instanceof LinearLayoutManager) {
      return ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
    }
    if (layoutManager instanceof StaggeredGridLayoutManager) {
      // One entry per span, and passing null lets the manager allocate the array. Spans reporting
      // NO_POSITION are skipped and the smallest of the rest wins, so [5, NO_POSITION, 3] gives 3.
      int[] positions = ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(null);
      int first = RecyclerView.NO_POSITION;
      for (int position : positions) {
        if (position != RecyclerView.NO_POSITION && (first == RecyclerView.NO_POSITION || position < first)) {
          first = position;
        }
      }
      return first;
    }
    return RecyclerView.NO_POSITION;
  }
}
