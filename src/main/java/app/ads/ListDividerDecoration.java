/*
 * Reserves space below each row but the last in getItemOffsets and paints a rectangle into that
 * space in onDraw; both use the same position test, so the painted area always matches the gap.
 */
package app.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A one-pixel line between the rows of a vertical list, none after the last row.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
  private final Paint paint = new Paint();
  private final int height;

  public ListDividerDecoration(Context context) {
    paint.setColor(0x1F000000);
    // Height is the screen density in whole pixels, at least 1: density 2.75 gives 2 px and
    // density 0.75 gives 1 px.
    height = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
  }

  @Override
  public void getItemOffsets(android.graphics.Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);
    // With 5 items, positions 0 to 3 get the gap; a view being removed has NO_POSITION and gets
    // none.
    if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
      outRect.bottom = height;
    }
  }

  @Override
  public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      int position = parent.getChildAdapterPosition(child);
      if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
        continue;
      }
      int top = child.getBottom();
      // The line spans the list's width inside its padding and starts at the child's bottom edge.
      canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height, paint);
    }
  }
}
