/*
 * Shows a card's subcards in a horizontal RecyclerView inside a feed item, with the card's title
 * and icon taken from its annotations. bindViews builds the list, its adapter, spacing and
 * listeners, and must run before bindCard, which hands up to maxItems subcards to the adapter. The
 * ExposureTracker is told after every layout pass and whenever scrolling comes to rest. A touch
 * interceptor keeps the parent from taking horizontal drags until the list reaches an edge or the
 * gesture turns vertical.
 */
package app.ads;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarofen.em.common.proto.Card;
import com.brarofen.em.common.proto.CardAnnotation;

import java.util.List;

public class HorizontalSlidingCardViewHolder extends BaseCardViewHolder {

    private static final String TAG = "ivl";
    /**
     * Last bound card; bindCard skips the same instance.
     */
    private Card boundCard;
    private CardAdapter adapter;
    /**
     * Cap on the subcards shown; Integer.MAX_VALUE means no cap and no spacing decoration.
     */
    private int maxItems = 8;
    private TextView titleView;
    private ImageView iconView;
    /**
     * Gap in dp, converted to pixels in bindViews, so setHorizontalSpacing only has effect before
     * that.
     */
    private int horizontalSpacing = 4;
    private ExposureTracker exposureTracker;

    private LinearLayoutManager layoutManager;

    @Override
    public ExposureTracker getExposureTracker() {
        return exposureTracker;
    }

    public HorizontalSlidingCardViewHolder(CardContext cardContext, View itemView,
                                        ActionListener actionListener) {
        super(cardContext, itemView, actionListener);
    }

    public HorizontalSlidingCardViewHolder(CardContext cardContext, View itemView,
                                        ActionListener actionListener, int maxItems) {
        super(cardContext, itemView, actionListener);
        this.maxItems = maxItems;
    }

    /**
     * Factory for an uncapped list: all subcards are shown and no GridSpacingItemDecoration is
     * added.
     */
    public static HorizontalSlidingCardViewHolder create(CardContext cardContext, View itemView,
                                                   ActionListener actionListener) {
        return new HorizontalSlidingCardViewHolder(cardContext, itemView, actionListener, Integer.MAX_VALUE);
    }

    @Override
    public void bindViews(int position, View itemView) {
        RecyclerView rv = (RecyclerView) itemView.findViewById(ResourceIds.Id
                .horizontal_sliding_card);
        exposureTracker = new ExposureTracker(rv, this, getFragment());

        // Subclassed so the tracker hears of each completed layout, which covers items that appear
        // without any scrolling.
        layoutManager = new LinearLayoutManager(itemView.getContext()) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                getExposureTracker().onLayoutCompleted();
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(layoutManager);
        adapter = new CardAdapter(getFragment(), itemView.getContext(), getActionListener());
        rv.setAdapter(adapter);
        // Nested scrolling is off so this list does not dispatch its scrolling to the enclosing
        // scrolling parent.
        rv.setNestedScrollingEnabled(false);
        rv.addOnItemTouchListener(new HorizontalTouchInterceptor());

        final int spacing = DisplayUtils.dpToPx(itemView.getContext(), horizontalSpacing);
        final boolean isRtl = itemView.getContext().getResources()
                        .getBoolean(ResourceIds.BoolRes.is_right_to_left);
        // The decoration is added only with a finite cap, since maxItems is passed to it.
        if (Integer.MAX_VALUE != maxItems)
            rv.addItemDecoration(new GridSpacingItemDecoration(maxItems, spacing, false, false, isRtl));

        addScrollListener(rv);

        titleView = (TextView) itemView.findViewById(ResourceIds.Id.title);
        iconView = (ImageView) itemView.findViewById(ResourceIds.Id.icon);
    }

    private void addScrollListener(RecyclerView rv) {
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is checked only once scrolling stops, not on every scroll step.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }

                exposureTracker.track();
            }
        });
    }

    @Override
    public void bindCard(Card card) {
        if (card != null && boundCard != card) {
            boundCard = card;
            bindSubcards(card.subcard);
        }
    }

    /**
     * Watches drags without consuming them and only decides whether the parent may intercept the
     * gesture.
     */
    static class HorizontalTouchInterceptor extends RecyclerView.SimpleOnItemTouchListener {
        private final int touchSlop;
        private float downX;
        private float downY;
        private float deltaX;
        private float absDeltaX;
        private float deltaY;
        private float absDeltaY;

        HorizontalTouchInterceptor() {
            touchSlop = ViewConfiguration.getTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // On touch down the parent is blocked from intercepting, so a drag starts
                    // inside this list.
                    absDeltaX = absDeltaY = 0;
                    downX = e.getX();
                    downY = e.getY();
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float x = e.getX();
                    final float y = e.getY();
                    deltaX = x - downX;
                    absDeltaX = Math.abs(deltaX);
                    deltaY = y - downY;
                    absDeltaY = Math.abs(deltaY);
                    // A clearly vertical move, past the slop in Y and larger than in X, returns
                    // the gesture to the parent. Example with a slop of 16: dx 5 and dy 20 hand
                    // over; dx 20 and dy 10 stay here.
                    if (absDeltaY > touchSlop && absDeltaX < absDeltaY) {
                        rv.getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }

                    // Check if rv already scrolled to start or end
                    boolean isRtl = rv.getResources().getBoolean(ResourceIds.BoolRes.is_right_to_left);
                    // In right-to-left layouts the sign is flipped, so a positive deltaX always
                    // means a drag toward the list's start.
                    if (isRtl) {
                        deltaX = -deltaX;
                    }
                    // At an edge, a drag past the slop toward that edge is released to the parent:
                    // deltaX of +20 with canScrollHorizontally(-1) false hands over.
                    if (deltaX > touchSlop && !rv.canScrollHorizontally(-1)) {
                        rv.getParent().requestDisallowInterceptTouchEvent(false);
                    } else if (deltaX < -touchSlop && !rv.canScrollHorizontally(1)) {
                        rv.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
            }

            // Always false: the list keeps handling its own touches, and this only toggles the
            // parent's interception.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * subList returns a view over the first maxItems entries; example: 12 cards with maxItems 8
     * give the first 8. A null list leaves the adapter's cards as they were. Title and icon come
     * from annotations 20005 and 20006 of boundCard and stay unchanged when these are missing.
     */
    public void bindSubcards(List<Card> cards) {
        if (cards != null) {
            List<Card> subCardList;
            if (cards.size() > maxItems) {
                subCardList = cards.subList(0, maxItems);
            } else {
                subCardList = cards;
            }
            adapter.setCards(subCardList);
        }

        if (titleView != null) {
            CardAnnotation name = CardAnnotations.findAnnotation(boundCard, 20005);
            if (name != null) {
                titleView.setText(name.stringValue);
            }

        }

        if (iconView != null) {
            CardAnnotation icon = CardAnnotations.findAnnotation(boundCard, 20006);
            if (icon != null) {
                String url = icon.stringValue;
                // bg_layer shows while the icon URL loads.
                final RequestOptions options = RequestOptions.placeholderOf(ResourceIds.DrawableRes.bg_layer);

                Glide.with(getFragment()).load(url).apply(options).into(iconView);
            }
        }
    }

    /**
     * Must be called before bindViews to change the spacing.
     */
    public void setHorizontalSpacing(int spacing) {
        this.horizontalSpacing = spacing;
    }

    public CardAdapter getAdapter() {
        return adapter;
    }


}
