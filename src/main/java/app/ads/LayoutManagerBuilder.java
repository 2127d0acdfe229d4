/*
 * build changes the given layout manager in place and returns it; only a GridLayoutManager still
 * on the default span lookup is changed, so a lookup the page set itself is never replaced.
 */
package app.ads;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Prepares the layout manager of a list page: in a grid left with its default span sizes, the
 * loading footer (card 1) and the retry card (card 2) take a whole row.
 */
public class LayoutManagerBuilder {
  private final MixedListFragment fragment;
  private final RecyclerView.LayoutManager layoutManager;

  public LayoutManagerBuilder(MixedListFragment fragment, RecyclerView.LayoutManager layoutManager) {
    this.fragment = fragment;
    this.layoutManager = layoutManager;
  }

  public RecyclerView.LayoutManager build() {
    if (layoutManager instanceof GridLayoutManager) {
      final GridLayoutManager grid = (GridLayoutManager) layoutManager;
      // DefaultSpanSizeLookup gives every item one span; any other lookup was set on purpose and
      // is kept.
      if (grid.getSpanSizeLookup() instanceof GridLayoutManager.DefaultSpanSizeLookup) {
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
          @Override
          public int getSpanSize(int position) {
            // The adapter is read at lookup time, so the fragment must have it before the grid
            // lays out. With a span count of 3, view type 1 or 2 takes 3 spans and every other
            // card takes 1.
            int viewType = fragment.getAdapter().getItemViewType(position);
            return viewType == 1 || viewType == 2 ? grid.getSpanCount() : 1;
          }
        });
      }
    }
    return layoutManager;
  }
}
