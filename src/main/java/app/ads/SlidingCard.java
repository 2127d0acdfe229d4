/*
 * Card view holder that shows the card's subcards as pages of an AdaptiveViewPager with unlimited
 * sliding, plus a row of dots marking the current page. bindCard passes the subcard count and this
 * holder, as ChildViewProvider, to the pager. The pager then calls getView for each page and
 * onPageCountChanged, which rebuilds the dots. onPageSelected highlights the dot for the real
 * position and, when the pager lands on an edge position, records the real page to jump to;
 * onPageScrollStateChanged makes that jump without animation once scrolling stops. Page clicks
 * open the subcard stored in the page's tag.
 */
package app.ads;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alvatix.mixed_list.widget.AdaptiveViewPager;
import com.brarofen.em.common.proto.Card;
import com.brarofen.em.common.proto.CardAnnotation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class SlidingCard
        extends BaseCard
        implements View.OnClickListener, ViewPager.OnPageChangeListener,
        AdaptiveViewPager.ChildViewProvider {
    private AdaptiveViewPager viewPager;
    private LinearLayout dotsGroup;
    private Card card;
    /**
     * The last count from onPageCountChanged; 0 until the pager reports one.
     */
    private int pageCount = 0;
    /**
     * The pager position to jump to once scrolling is idle; -1 means no jump is pending.
     */
    private int pendingPage = -1;

    public SlidingCard(CardContext fragment, View itemView, ActionListener actionListener) {
        super(fragment, itemView, actionListener);
    }

    @Override
    public void bindViews(int layoutType, View itemView) {
        viewPager = (AdaptiveViewPager) itemView.findViewById(ResourceIds.Id.view_pager);
        dotsGroup = (LinearLayout) itemView.findViewById(ResourceIds.Id.dots_group);
    }

    @Override
    public void bindCard(Card card) {
        // Rebinding the same instance is skipped, so the pages are not rebuilt.
        if (this.card != null && this.card == card) {
            return;
        }

        this.card = card;

        viewPager.setSupportUnlimitedSliding(true);
        // The pager receives only the count; it asks getView for each page's view.
        viewPager.setChildren(this.card.subcard.size(), this);
    }

    private void updateDots(int pageCount) {
        dotsGroup.removeAllViews();

        // The listener is removed first so it is never registered twice. It is added back only
        // when there are at least two pages, so a single page gets no selection callbacks.
        viewPager.removeOnPageChangeListener(this);
        if (pageCount <= 1) {
            dotsGroup.setVisibility(View.GONE);
            return;
        }

        dotsGroup.setVisibility(View.VISIBLE);
        int spaceSize = DisplayUtils.dpToPx(itemView.getContext(), 4);
        // Integer division runs first: a 4 dp space of 8 px gives 8 / 2 * 3 = 12 px, and an odd 5
        // px gives 2 * 3 = 6 px.
        int bulletSize = spaceSize / 2 * 3;

        // 重新设置dot的margin
        for (int i = 0; i < pageCount; ++i) {
            ImageView iconView = new ImageView(itemView.getContext());
            ViewGroup.LayoutParams lp =
                    new ViewGroup.LayoutParams(bulletSize, bulletSize);

            // The LayoutParams are wrapped as LinearLayout.LayoutParams so the left and right
            // margins take effect inside dotsGroup.
            LinearLayout.LayoutParams paddingLp = new LinearLayout.LayoutParams(lp);
            paddingLp.setMargins(spaceSize, 0, spaceSize, 0);
            iconView.setLayoutParams(paddingLp);
            iconView.setImageResource(ResourceIds.DrawableRes.selector_snaplist_sliding_list);
            dotsGroup.addView(iconView);
        }

        // The first dot starts selected; later selection follows onPageSelected.
        dotsGroup.getChildAt(0).setSelected(true);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        if (pageCount <= 1) {
            return;
        }
        pendingPage = position;

        // Maps the pager position to a subcard index, which is also the dot index.
        int correctPosition = viewPager.getRealPosition(position);

        // Position 0 queues a jump to pageCount, and pageCount + 1 queues a jump to 1. With 3
        // pages, landing on 4 sets pendingPage to 1, and landing on 2 clears it to -1.
        if (position == 0) {
            pendingPage = pageCount;
        } else if (position == pageCount + 1) {
            pendingPage = 1;
        } else {
            pendingPage = -1;
        }

        // Exactly the dot whose index equals the real position is selected; all the others are
        // cleared.
        for (int i = 0; i < dotsGroup.getChildCount(); i++) {
            if (i == correctPosition) {
                dotsGroup.getChildAt(i).setSelected(true);
            } else {
                dotsGroup.getChildAt(i).setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // do nothing
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The jump waits for the idle state so it does not cut into a running scroll, and it
        // passes false so no animation plays.
        if (state == ViewPager.SCROLL_STATE_IDLE && pendingPage != -1) {
            viewPager.setCurrentItem(pendingPage, false);
        }
    }

    /**
     * Inflates one page. Annotation 20005 sets the name and 20006 loads the icon through Glide;
     * other annotation ids are ignored.
     */
    private View createPageView(ViewGroup parent, Card itemCard) {
        View itemView = LayoutInflater.from(this.itemView.getContext()).inflate(
                ResourceIds.LayoutRes.view_snaplist_sliding_list_item, parent, false);

        TextView nameView = (TextView) itemView.findViewById(ResourceIds.Id.name);
        ImageView iconView = (ImageView) itemView.findViewById(ResourceIds.Id.icon);

        // 通过annotation获取view的内容
        for (CardAnnotation item : itemCard.annotation) {
            switch (item.annotationId) {
                case 20005:
                    nameView.setText(item.stringValue);
                    break;
                case 20006: {
                    RequestOptions options = RequestOptions.placeholderOf(ResourceIds.DrawableRes.bg_layer);
                    Glide.with(getFragment()).load(item.stringValue)
                            .apply(options).into(iconView);
                }
                break;
            }
        }

        // onClick reads this tag to find which subcard was tapped.
        itemView.setTag(itemCard);
        itemView.setOnClickListener(this);

        return itemView;
    }

    @Override
    public void onClick(View v) {
        // A view without a Card tag gives null and the click is ignored.
        Card item = (Card) v.getTag();
        if (item == null) {
            return;
        }

        // Uses the holder's item view context, not the clicked page's.
        openAction(itemView.getContext(), this, item, item.action);
    }

    @Override
    public void onPageCountChanged(int pageCount) {
        // Clears any pending jump because positions under the old count no longer apply.
        pendingPage = -1;
        this.pageCount = pageCount;
        updateDots(this.pageCount);
    }

    @Override
    public View getView(ViewGroup parent, int position) {
        // The position is used directly as an index into the subcard list.
        return createPageView(parent, card.subcard.get(position));
    }
}
