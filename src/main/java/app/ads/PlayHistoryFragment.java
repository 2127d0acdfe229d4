/*
 * Shows the user's play history as a card list fed by PlayHistoryController, ten records per page.
 * onCreate listens on RxBus for event 1015. It reloads at once when the page is active; otherwise
 * it sets a flag that shouldUseCache consumes. An adapter observer shows the header and footer
 * views only while the list holds cards, and it is registered and removed together with the view.
 * The fragment is its own adapter factory and picks a view holder by card type.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mobiu.browser.R;
import com.alvatix.mixed_list.recyclerview.ExposureLinearLayoutManager;
import com.brarofen.base.utils.RxBus;
import com.brarofen.em.common.proto.Card;
import com.brarofen.em.common.proto.ListPageResponse;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;

/**
 * A Fragment to show playback history of user.
 */
public final class PlayHistoryFragment extends UrlListFragment implements AdapterFactory
        .AdapterFactoryCreator {
    /**
     * Both fields are set in onAttach through the injector obtained from ComponentLocator.
     */
    @Inject
    public PlayHistoryController playHistoryController;
    @Inject
    public ActionListener mixedListDelegate;

    /**
     * Set when a history event arrives while the page is inactive; cleared by the next
     * shouldUseCache call.
     */
    private boolean needsReload;
    private View headerView;
    private View footerView;
    private HashMap cache;
    /**
     * Registered in onViewCreated and removed in onDestroyView, so it listens only while the
     * fragment's view exists.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateVisibility();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateVisibility();
        }

        // Leaves the header and footer untouched when the adapter or its card list is null;
        // otherwise both follow whether any card is present.
        private final void updateVisibility() {
            CardListAdapter listData = PlayHistoryFragment.this.adapter;
            if (listData != null) {
                List<Card> cards = listData.getCards();
                if (cards != null) {
                    if (cards.size() > 0) {
                        View itemView = PlayHistoryFragment.this.getHeaderView();
                        if (itemView != null) {
                            itemView.setVisibility(View.VISIBLE);
                        }
                        itemView = PlayHistoryFragment.this.getFooterView();
                        if (itemView != null) {
                            itemView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        View itemView = PlayHistoryFragment.this.getHeaderView();
                        if (itemView != null) {
                            itemView.setVisibility(View.GONE);
                        }
                        itemView = PlayHistoryFragment.this.getFooterView();
                        if (itemView != null) {
                            itemView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    };

    public interface FragmentInjector {
        public void inject(PlayHistoryFragment fragment);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((PlayHistoryFragment.FragmentInjector) ComponentLocator.getComponent(context)).inject(this);
        // Must follow inject, since mixedListDelegate is null until then; it copies the injected
        // delegate into the inherited actionListener field.
        actionListener = (ActionListener) mixedListDelegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1015 is sent after a play history record has been added
        RxBus.getInstance().filter(1015).compose(bindToLifecycle()).compose(RxBus
                .OBSERVE_ON_MAIN_THREAD).subscribe((Action1)(new Action1() {
            // The subscription is bound to the fragment lifecycle and observed on the main thread,
            // so retryLoad runs there. Errors go to ErrorIgnoringAction and are dropped.
            @Override
            public void call(Object event) {
                this.onEvent((RxBus.Event)event);
            }

            public final void onEvent(RxBus.Event it) {
                // An inactive page only records that a reload is due, so the work waits until the
                // page becomes visible or shouldUseCache is consulted.
                if (PlayHistoryFragment.this.isPageActive()) {
                    PlayHistoryFragment.this.retryLoad();
                } else {
                    PlayHistoryFragment.this.needsReload = true;
                }

            }
        }), (Action1)ErrorIgnoringAction.INSTANCE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(this.getResources().getColor(R.color.j7));
        this.adapter.registerAdapterDataObserver(this.observer);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.adapter.unregisterAdapterDataObserver(this.observer);
        this.clearFindViewByIdCache();
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Each time the page becomes visible, the list is reloaded, so records added while it was
        // hidden appear.
        if (visible) {
            this.retryLoad();
        }
    }

    @Override
    protected boolean shouldUseCache() {
        // Returns true only once after a history event arrived while the page was inactive, and
        // clears the flag in the same call.
        if (this.needsReload) {
            this.needsReload = false;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Observable<ListPageResponse> fetchPage(boolean reset, int cacheStrategy) {
        // Ignores reset and cacheStrategy; paging depends only on the inherited nextOffset field
        // and the fixed page size.
        return this.playHistoryController.list(this.nextOffset, this.getPageSize());
    }

    @Override
    protected AdapterFactory.AdapterFactoryCreator createAdapterFactory(Context context) {
        return (AdapterFactory.AdapterFactoryCreator)this;
    }

    @Override
    protected int getPageSize() {
        // Must agree with the controller's full-page check: only a page of 10 cards makes it
        // return a next offset.
        return 10;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new ExposureLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
    }

    @Override
    public ListPageResponse preprocessResponse(ListPageResponse response) {
        // Keeps the next offset set by the controller, so further pages can be loaded.
        return super.preprocessResponse(response);
    }

    @Override
    public int getCardType(int position, Card card) {
        // The card id is unboxed, so a card without one throws NullPointerException.
        Integer cardId = card.cardId;
        return cardId.intValue();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(final CardContext context, ViewGroup parent, int
            viewType, CardListAdapter adapter) {
        BaseCard card = (BaseCard)null;
        View view;
        // Type 15, the value the controller passes to createCard, gets the progress holder on
        // layout ib. Any other type gets an annotated holder on layout ck. Both holders receive
        // this fragment as their action listener.
        if (viewType != 15) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ck, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ib, parent, false);
            card = (BaseCard)(new ProgressCardViewHolder(context,
                    view, (ActionListener)this));
        }

        if (card == null) {
            card = (BaseCard)(new AnnotatedCardViewHolder(context, view, (ActionListener)this));
        }

        ((BaseCard)card).bindViews(viewType, view);
        return (RecyclerView.ViewHolder)card;
    }

    public final View getHeaderView() {
        return this.headerView;
    }

    public final View getFooterView() {
        return this.footerView;
    }

    @Override
    protected boolean hasTopShadow() {
        return false;
    }

    @Override
    protected boolean isPreloadEnabled() {
        return false;
    }

    public void clearFindViewByIdCache() {
        HashMap map = this.cache;
        if (map != null) {
            map.clear();
        }
    }
}
