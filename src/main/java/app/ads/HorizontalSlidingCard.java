/*
 * Shows a card's sub-cards as a horizontal RecyclerView inside one card, and tracks what is on
 * screen with an ExposureTracker. bindViews must run before bindCard: it builds the tracker,
 * layout manager and adapter, and bindCard only passes the sub-cards to that adapter. The tracker
 * is told after each layout pass and whenever scrolling comes to rest. If the layout has no
 * RecyclerView, bindViews passes a description of the view tree to
 * ProductionEnv.throwExceptForDebugging and, if that returns, leaves the tracker and adapter
 * unset.
 */
package app.ads;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvatix.util.ProductionEnv;
import com.brarofen.em.common.proto.Card;

import java.util.List;

public class HorizontalSlidingCard extends AnnotatedCardViewHolder implements Bindable {
    private ExposureTracker scrollHelper;
    private CardAdapter adapter;

    public HorizontalSlidingCard(CardContext fragment, View view, ActionListener actionListener) {
        super(fragment, view, actionListener);
    }

    @Override
    public void bindViews(int layoutResId, View view) {
        super.bindViews(layoutResId, view);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.horizontal_sliding_card);
        if (recyclerView == null) {
            // Describe the view and its direct children to help find the layout mismatch
            StringBuilder viewInfo = new StringBuilder();
            viewInfo.append("{");
            viewInfo.append(view.getClass().getSimpleName());
            viewInfo.append("@id:");
            // resourceNameOf is used because a view without an id would make getResourceName fail.
            viewInfo.append(resourceNameOf(view.getResources(), view.getId()));
            viewInfo.append(", child: [");
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                int childCount = group.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = group.getChildAt(i);
                    viewInfo.append(child.getClass().getSimpleName());
                    viewInfo.append("@id:");
                    viewInfo.append(resourceNameOf(view.getResources(), child.getId()));
                    // With three children the separator follows children 0 and 1 only, giving
                    // "A@id:x, B@id:y, C@id:z".
                    if (i < childCount - 1) {
                        viewInfo.append(", ");
                    }
                }
            }
            viewInfo.append("]}");
            ProductionEnv.throwExceptForDebugging(new IllegalStateException("Can't find RecyclerView from view: " + viewInfo.toString()));
            return;
        }

        // Created before the layout manager, because the overridden onLayoutChildren calls it on
        // every layout pass.
        scrollHelper = new ExposureTracker(recyclerView, this, getFragment());

        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext()) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                // Runs after super has placed the children, so the tracker sees their new
                // positions.
                scrollHelper.onLayoutCompleted();
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CardAdapter(getFragment(), view.getContext(), getActionListener());
        recyclerView.setAdapter(adapter);
        // Keeps this inner list out of nested scrolling with its parent.
        recyclerView.setNestedScrollingEnabled(false);

        addScrollListener(recyclerView);
    }

    private static String resourceNameOf(Resources res, int resId) {
        // View.NO_ID (-1) maps to the text "NO_ID" because getResourceName throws
        // Resources.NotFoundException for an id with no resource.
        return resId != View.NO_ID ? res.getResourceName(resId) : "NO_ID";
    }

    @Override
    public void bindCard(Card card) {
        super.bindCard(card);
        List<Card> subCards = card.subcard;
        // A null or empty sub-card list leaves the adapter holding the cards it had before.
        if (subCards != null && !subCards.isEmpty()) {
            // adapter is still null when bindViews found no RecyclerView.
            if (adapter != null) {
                adapter.setCards(subCards);
            }
        }
    }

    private void addScrollListener(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is checked only once scrolling settles to idle; dragging and settling
                // states are ignored, and onScrolled does nothing beyond super.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        scrollHelper.track();
                        break;
                }
            }
        });
    }

    @Override
    protected Intent adjustIntent(Intent raw) {
        // Builds a "send_rxbus_event" intent with event code 1045 and attaches it to raw as an
        // extra intent before the superclass adjusts raw.
        Intent sendRxBusEventIntent = new Intent("send_rxbus_event");
        IntentUtil.setEventWhat(sendRxBusEventIntent, 1045);
        IntentUtil.prepareEvent(sendRxBusEventIntent);

        IntentUtil.addExtraIntent(raw, sendRxBusEventIntent);

        return super.adjustIntent(raw);
    }

    @Override
    public boolean isPageActive() {
        // Reports the inherited exposed flag instead of any state of this class.
        return exposed;
    }

}
