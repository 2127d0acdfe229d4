/*
 * A frame that fills itself with a five-column RecyclerView grid of SysShareItemView tiles, one
 * per ShareAppInfo. setData installs a fresh adapter for the list and stores the click listener,
 * which the adapter reads from the outer view at bind time and hands to each tile.
 * ItemSpacingDecoration adds a fixed top gap to every tile and widens the outer margin of the
 * first and last tile in each row of five, mirrored when the R.bool.g flag is true.
 */
package com.alvatix.premium.share.view.itemview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobiu.browser.R;

import java.util.List;

import app.ads.DisplayUtils;
import app.ads.ShareAppInfo;

public class SysSharePagerView extends FrameLayout {

    private RecyclerView recyclerView;

    private SysShareItemView.ItemClickListener itemClickListener;

    public SysSharePagerView(Context context) {
        super(context);
        init(context);
    }

    public SysSharePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SysSharePagerView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        recyclerView = new RecyclerView(context);
        this.addView(recyclerView,new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // Five columns here must match the position % 5 checks in ItemSpacingDecoration.
        recyclerView.setLayoutManager(new GridLayoutManager(context ,5));
        recyclerView.addItemDecoration(new ItemSpacingDecoration(context));
    }

    /**
     * The listener is stored before the adapter is set, so the first binds already see it. The
     * list is held as given and a null list shows no tiles; returns this so calls can be chained.
     */
    public SysSharePagerView setData(List<ShareAppInfo> list,
                                     SysShareItemView.ItemClickListener listener) {
        this.itemClickListener = listener;
        recyclerView.setAdapter(new SysShareAdapter(list));
        return this;
    }

    static class ItemSpacingDecoration extends RecyclerView.ItemDecoration{
        private int topSpacing;
        private int sideSpacing;
        private int innerSpacing;
        private int doubleInnerSpacing;
        private int doubleInnerSpacingAlt;
        private boolean isRtl;

        /**
         * Spacing is 24dp on top and 4dp at the sides, with 8dp on the widened outer edge.
         */
        public ItemSpacingDecoration(Context context) {
            topSpacing = DisplayUtils.dpToPx(context,24);
            sideSpacing = DisplayUtils.dpToPx(context,4);
            innerSpacing = sideSpacing ;
            doubleInnerSpacing = innerSpacing * 2;
            doubleInnerSpacingAlt = innerSpacing * 2;
            isRtl = context.getResources().getBoolean(R.bool.g);
        }

        @Override
        public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {

            // Worked example, with the flag false: position 5 gives 5 % 5 == 0, so left 8dp and
            // right 4dp; position 4 gives (4 + 1) % 5 == 0, so left 4dp and right 8dp; position 2
            // keeps 4dp on both sides. With the flag true, position 0 gets right 8dp and position
            // 9 gets left 8dp. A view with no adapter position (-1) matches the second test, since
            // (-1 + 1) % 5 is 0.
            int position = parent.getChildAdapterPosition(itemView);
            outRect.left = sideSpacing;
            outRect.right = innerSpacing;
            outRect.top = topSpacing;
            // First and last column of each row of five get a wider outer margin
            if (isRtl) {
                if ((position % 5) == 0) {
                    outRect.left = sideSpacing;
                    outRect.right = doubleInnerSpacing;
                } else if (((position + 1) % 5) == 0) {
                    outRect.left = doubleInnerSpacingAlt;
                    outRect.right = innerSpacing;
                }
            } else if ((position % 5) == 0) {
                outRect.left = doubleInnerSpacing;
                outRect.right = innerSpacing;
            } else if (((position + 1) % 5) == 0) {
                outRect.left = sideSpacing;
                outRect.right = doubleInnerSpacingAlt;
            }
        }
    }

    class SysShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private List<ShareAppInfo >items;

        public SysShareAdapter(List<ShareAppInfo> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps each new
            // tile.
            return new RecyclerView.ViewHolder(new SysShareItemView(parent.getContext())){

            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            ((SysShareItemView)holder.itemView).bind(getItem(i),itemClickListener);
        }

        /**
         * An index outside 0 to count - 1 yields null rather than throwing, and the tile is then
         * bound with null.
         */
        private ShareAppInfo getItem(int index){
            if (index >= 0 && index < getItemCount()){
                return items.get(index);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the grid shows nothing instead of failing.
            return items != null ? items.size() : 0;
        }
    }
}
