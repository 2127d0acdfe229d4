/*
 * Offsets depend only on a cell's column, so every column loses the same total width and the gaps
 * between cells all come out equal.
 */
package app.ads;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of spacing pixels between the cells of a grid of spanCount columns whose cell widths come
 * from a SpanSizeLookup, also at the outer edges with includeEdge. Cells that take the whole row
 * get no side gaps.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
  private final int spacing;
  private final int spanCount;
  private final GridLayoutManager.SpanSizeLookup spanSizeLookup;
  private boolean includeEdge;

  public SpacingItemDecoration(int spacing, int spanCount, GridLayoutManager.SpanSizeLookup spanSizeLookup) {
    this.spacing = spacing;
    this.spanCount = spanCount;
    this.spanSizeLookup = spanSizeLookup;
  }

  public void setIncludeEdge(boolean includeEdge) {
    this.includeEdge = includeEdge;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);
    if (position == RecyclerView.NO_POSITION) {
      return;
    }
    int spanSize = spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(position);
    // Full-row cells also get no bottom gap, because the method returns before setting it.
    if (spanSize >= spanCount) {
      return;
    }
    // Without a lookup, every cell spans one column and its column is its position modulo
    // spanCount.
    int column = spanSizeLookup == null ? position % spanCount : spanSizeLookup.getSpanIndex(position, spanCount);
    if (includeEdge) {
      // Example with spacing 12 and 3 columns: columns 0, 1, 2 get left 12, 8, 4 and right 4, 8,
      // 12, so every inner gap and both outer edges are 12.
      outRect.left = spacing - column * spacing / spanCount;
      outRect.right = (column + 1) * spacing / spanCount;
    } else {
      // The same example without edges gives left 0, 4, 8 and right 8, 4, 0, so the inner gaps
      // stay 12 and the outer edges are 0.
      outRect.left = column * spacing / spanCount;
      outRect.right = spacing - (column + 1) * spacing / spanCount;
    }
    // Every cell that isn't full-row gets this gap below it; no top offset is set, not even for
    // the first row.
    outRect.bottom = spacing;
  }
}
