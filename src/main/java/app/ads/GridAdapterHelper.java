/*
 * Sets a RecyclerView up as a three-column grid where view type 0 fills one cell and every other
 * type spans the full row. It also adds spacing that depends on each item's column. One span
 * lookup is shared by the layout manager and the decoration, so both agree on where rows break.
 * getItemOffsets finds an item's column by replaying span sizes from position 0, and mirrors the
 * edge gaps in right-to-left layouts.
 */
package app.ads;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobiu.browser.R;

public final class GridAdapterHelper {

  static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int edgeSpacing;
    private final int itemSpacing;
    private GridLayoutManager.SpanSizeLookup spanSizeLookup;
    private final int spanCount;
    private final int startSpacing;
    private boolean isRtl;

    public GridSpacingDecoration(Context context, GridLayoutManager.SpanSizeLookup spanSizeLookup, int spanCount) {
      edgeSpacing = DisplayUtils.dpToPx(context, 16);
      startSpacing = edgeSpacing;
      itemSpacing = DisplayUtils.dpToPx(context, 4);
      isRtl = context.getResources().getBoolean(R.bool.g);
      this.spanSizeLookup = spanSizeLookup;
      this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      int viewType = parent.getChildViewHolder(view).getItemViewType();
      // Types 1 and 2 get vertical gaps only, with no side offsets.
      if (viewType == 1 || viewType == 2) {
        outRect.top = itemSpacing;
        outRect.bottom = itemSpacing;
        return;
      }
      outRect.top = itemSpacing;
      outRect.bottom = itemSpacing;
      // A view with no adapter position (-1) leaves the loop empty, gets -1, and falls into the
      // middle-column case.
      int spanIndex = getSpanIndex(parent.getChildAdapterPosition(view), spanCount);
      // Left-to-right example with 4dp itemSpacing: the first column gets 16dp on the left, the
      // last column 16dp on the right, and middle columns 8dp on each side.
      if (spanIndex == 0) {
        if (isRtl) {
          outRect.left = 0;
          outRect.right = itemSpacing * 4;
        } else {
          outRect.left = itemSpacing * 4;
          outRect.right = 0;
        }
      } else if (spanIndex == spanCount - 1) {
        if (isRtl) {
          outRect.left = itemSpacing * 4;
          outRect.right = 0;
        } else {
          outRect.left = 0;
          outRect.right = itemSpacing * 4;
        }
      } else {
        outRect.left = itemSpacing * 2;
        outRect.right = itemSpacing * 2;
      }
    }

    // Column of the item at endIndex within its row, counted in items.
    private int getSpanIndex(int endIndex, int spanCount) {
      // Walks positions 0 to endIndex summing span sizes; when the sum passes spanCount, that item
      // starts a new row at column 0. With 3 columns and spans 3,1,1,1,1, positions 0 to 4 get
      // columns 0,0,1,2,0. The cost grows with the position.
      int counter = -1;
      int rowSpan = 0;
      for (int i = 0; i <= endIndex; i++) {
        int adapterPositionSpan = spanSizeLookup.getSpanSize(i);
        rowSpan += adapterPositionSpan;
        if (rowSpan <= spanCount) {
          counter++;
        } else {
          rowSpan = adapterPositionSpan;
          counter = 0;
        }
      }
      return counter;
    }
  }

  public static GridFormatAdapter setupGrid(
      final RecyclerView recyclerView, GridFormatAdapter.FormatCallback formatCallback) {
    return setupGrid(recyclerView, 3, formatCallback);
  }

  private static GridFormatAdapter setupGrid(
      final RecyclerView recyclerView, final int spanCount, GridFormatAdapter.FormatCallback formatCallback) {
    GridFormatAdapter adapter = new GridFormatAdapter(formatCallback);
    recyclerView.setAdapter(adapter);
    final GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), spanCount);
    recyclerView.setLayoutManager(layoutManager);
    GridLayoutManager.SpanSizeLookup lookup = new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        // Reads whichever adapter is attached to the view at call time, not the local adapter
        // variable.
        return recyclerView.getAdapter().getItemViewType(position) != 0 ? spanCount : 1;
      }
    };
    layoutManager.setSpanSizeLookup(lookup);
    recyclerView.addItemDecoration(new GridSpacingDecoration(recyclerView.getContext(), lookup, 3));
    return adapter;
  }
}
