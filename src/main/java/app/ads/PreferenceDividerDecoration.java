/*
 * Adds thin divider lines between preference rows in a RecyclerView, with optional ones above the
 * first row and below the last. getItemOffsets reserves gaps in each row's decorated bounds, and
 * onDraw later paints the shared divider drawable into those gaps using the same show flags. A
 * divider above a row is painted just above that row's decorated top, so its space is the
 * dividerHeight reserved in the previous row's bottom offset. The setter returns the instance so
 * it can be chained off the constructor.
 */
package app.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.mobiu.browser.R;
import com.alvatix.premium.views.PreferenceCategory;

/**
 * Decorates a list whose adapter must be a PreferenceGroupAdapter, since both passes cast to it. The
 * offset pass and the draw pass must agree on which items get a divider.
 */
public class PreferenceDividerDecoration extends RecyclerView.ItemDecoration {
    private int categorySpacing;
    private Drawable divider;
    private int dividerHeight;
    private boolean showBottomDivider;
    private boolean showCategoryDividers;
    private boolean showDividers;
    private boolean showTopDivider;

    public PreferenceDividerDecoration(Context context) {
        this.showTopDivider = false;
        this.showBottomDivider = false;
        this.showDividers = true;
        this.showCategoryDividers = true;
        // The divider color and height are fixed at construction. If the divider is null or its
        // height is zero, both passes skip all work.
        this.divider = new ColorDrawable(ContextCompat.getColor(context, R.color.ac));
        this.dividerHeight = DisplayUtils.dpToPx(context, 1);
    }

    public PreferenceDividerDecoration setBottomDividerEnabled(boolean isEnabled) {
        this.showBottomDivider = isEnabled;
        return this;
    }

    // Reserves room above and below each preference for the dividers drawn in the canvas pass.
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (this.divider != null && this.dividerHeight != 0) {
            PreferenceGroupAdapter adapter = (PreferenceGroupAdapter) parent.getAdapter();
            int itemCount = adapter.getItemCount();
            int position = parent.getChildAdapterPosition(view);
            Preference preference = adapter.getItem(position);
            int top;
            int bottom;
            // A lone item has no neighbour to inspect, and reading position + 1 would go past the
            // end, so only the top and bottom flags apply.
            if (itemCount == 1) {
                top = this.showTopDivider ? this.dividerHeight : 0;
                bottom = this.showBottomDivider ? this.dividerHeight : 0;
            } else if (position == 0) {
                // The first row's bottom offset holds the divider that onDraw paints above row 1.
                // It is reserved when row 1 is a category and category dividers are on, or when
                // this row is a plain preference and dividers are on.
                bottom = adapter.getItem(position + 1) instanceof PreferenceCategory && this.showCategoryDividers
                        || !(preference instanceof PreferenceCategory) && this.showDividers
                        ? this.categorySpacing + this.dividerHeight : 0;
                top = this.showTopDivider ? this.dividerHeight : 0;
            } else if (position == itemCount - 1) {
                Preference previous = adapter.getItem(position - 1);
                // The last row gets only top spacing here, because its own top divider lives in
                // the previous row's bottom offset. Its bottom offset is just the bottom divider
                // height.
                top = preference instanceof PreferenceCategory && this.showCategoryDividers
                        || !(previous instanceof PreferenceCategory) && this.showDividers
                        ? this.categorySpacing : 0;
                bottom = this.showBottomDivider ? this.dividerHeight : 0;
            } else {
                Preference previous = adapter.getItem(position - 1);
                boolean isCategory = preference instanceof PreferenceCategory;
                if (isCategory && this.showCategoryDividers
                        || !(previous instanceof PreferenceCategory) && this.showDividers) {
                    top = this.categorySpacing;
                } else {
                    top = 0;
                }
                // This is the same bottom rule as for the first row. For example, with
                // dividerHeight 3 and categorySpacing 0, a plain row reserves 3 px below it, while
                // a category row reserves nothing unless the next row is also a category.
                if (adapter.getItem(position + 1) instanceof PreferenceCategory && this.showCategoryDividers
                        || !isCategory && this.showDividers) {
                    bottom = this.categorySpacing + this.dividerHeight;
                } else {
                    bottom = 0;
                }
            }
            outRect.set(0, top, 0, bottom);
            return;
        }
        outRect.setEmpty();
    }

    // Draws a divider above each visible preference as configured, and one below the last item.
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (this.divider != null && this.dividerHeight != 0) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            PreferenceGroupAdapter adapter = (PreferenceGroupAdapter) parent.getAdapter();
            int itemCount = adapter.getItemCount();
            int childCount = parent.getChildCount();
            // Tracks whether the row drawn just before was a group, so a plain row directly under
            // a category header gets no divider. It restarts as false on every draw and follows
            // only the visible children.
            boolean previousWasGroup = false;
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                Preference preference = adapter.getItem(position);
                boolean isFirst;
                if (position == 0) {
                    if (this.showTopDivider) {
                        drawTopDivider(canvas, left, right, child, parent.getLayoutManager().getDecoratedTop(child));
                    }
                    isFirst = true;
                } else {
                    isFirst = false;
                }
                // A nested PreferenceScreen is treated as a plain row here, so it follows the
                // ordinary divider rule rather than the category one.
                if (preference instanceof PreferenceGroup && !(preference instanceof PreferenceScreen)) {
                    if (this.showCategoryDividers && !isFirst) {
                        drawTopDivider(canvas, left, right, child, parent.getLayoutManager().getDecoratedTop(child));
                    }
                    previousWasGroup = true;
                } else {
                    if (this.showDividers && !previousWasGroup && !isFirst) {
                        drawTopDivider(canvas, left, right, child, parent.getLayoutManager().getDecoratedTop(child));
                    }
                    previousWasGroup = false;
                }
                if (position == itemCount - 1 && this.showBottomDivider) {
                    drawBottomDivider(canvas, left, right, child, parent.getLayoutManager().getDecoratedBottom(child));
                }
            }
        }
    }

    private void drawTopDivider(Canvas canvas, int i, int i2, View view, int i3) {
        // The strip ends at the decorated top minus the top margin. With decoratedTop 500, margin
        // 0 and height 3, it covers 497 to 500, inside the offset reserved below the previous row.
        i3 -= ((RecyclerView.LayoutParams) view.getLayoutParams()).topMargin;
        int i4 = i3 - this.dividerHeight;
        this.divider.setBounds(i, i4, i2, i4 + this.dividerHeight);
        this.divider.draw(canvas);
    }

    private void drawBottomDivider(Canvas canvas, int i, int i2, View view, int i3) {
        // This mirrors the top case, but the strip ends at the decorated bottom plus the margin.
        // It therefore fills the last dividerHeight pixels of the last row's bottom offset.
        i3 += ((RecyclerView.LayoutParams) view.getLayoutParams()).bottomMargin;
        int i4 = i3 - this.dividerHeight;
        this.divider.setBounds(i, i4, i2, i4 + this.dividerHeight);
        this.divider.draw(canvas);
    }
}
