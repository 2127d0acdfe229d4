/*
 * Computes each cell's offsets from its adapter position: the column is the position modulo
 * spanCount, horizontal insets split spacingX so that every column gets the same total, and
 * vertical insets depend on whether the cell is in the first row.
 */
package app.ads;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid of spanCount columns: spacingX between columns (and at
 * the outer edges with includeEdge), spacingY between rows when verticalSpacing is set. Left and
 * right swap in right-to-left layouts.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
  private final int spanCount;
  private final int spacingX;
  private final int spacingY;
  private final boolean includeEdge;
  private final boolean verticalSpacing;
  private final boolean rtl;

  public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, boolean verticalSpacing, boolean rtl) {
    this(spanCount, spacing, spacing, includeEdge, verticalSpacing, rtl);
  }

  public GridSpacingItemDecoration(int spanCount, int spacingX, int spacingY, boolean includeEdge, boolean verticalSpacing, boolean rtl) {
    this.spanCount = spanCount;
    this.spacingX = spacingX;
    this.spacingY = spacingY;
    this.includeEdge = includeEdge;
    this.verticalSpacing = verticalSpacing;
    this.rtl = rtl;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);
    // Views without an adapter position, such as ones being removed, keep zero offsets.
    if (position == RecyclerView.NO_POSITION) {
      return;
    }
    int column = position % spanCount;
    int left;
    int right;
    if (includeEdge) {
      // With 3 columns and spacingX 30, the columns get left/right insets of 30/10, 20/20 and
      // 10/30, so every gap between columns and both outer edges come to 30.
      left = spacingX - column * spacingX / spanCount;
      right = (column + 1) * spacingX / spanCount;
    } else {
      // Without edges the same grid gives 0/20, 10/10 and 20/0, leaving 30 between columns and
      // nothing at the outer edges.
      left = column * spacingX / spanCount;
      right = spacingX - (column + 1) * spacingX / spanCount;
    }
    outRect.left = rtl ? right : left;
    outRect.right = rtl ? left : right;
    if (verticalSpacing) {
      if (includeEdge) {
        if (position < spanCount) {
          outRect.top = spacingY;
        }
        outRect.bottom = spacingY;
      } else if (position >= spanCount) {
        outRect.top = spacingY;
      }
    }
  }
}
