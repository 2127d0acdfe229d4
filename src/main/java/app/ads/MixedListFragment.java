/*
 * Shows a list of cards in a RecyclerView inside a pull-to-refresh layout, and leaves the actual
 * fetching to subclasses through requestData. Scrolling calls tryLoadMore. When no error is
 * pending and the list is near its bottom, it marks a load in flight and calls requestData. The
 * subclass answers with onCardsLoaded or onLoadError. Loaded cards pass through the host filter
 * and the injected processor, then are replaced, prepended or appended in the adapter. The flags
 * isLoadingMore, hasLoadError and isInitialLoad, shared by these methods, decide whether another
 * request may start. Bus events can later swap, prune or rebuild cards in place.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.alvatix.mixed_list.recyclerview.ExposureLinearLayoutManager;
import com.alvatix.mixed_list.widget.RefreshHeaderView;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.config.OverridableConfig;
import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.base.utils.RxBus;
import com.brarofen.em.common.proto.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

public abstract class MixedListFragment
    extends CardContext
    implements VisibleStateAware, Bindable, IncognitoSource, ActionListener, ScrollToTopable,
    BaseFragment2.Callback, OnRefreshListener {

  /**
   * Sentinel appended at the end of the card list by updateLoadingCard. It is recognised only by
   * comparing cardId, so any loaded card with the same id also counts as this sentinel.
   */
  private static final Card PLACEHOLDER_CARD = new Card.Builder().cardId(2).build();

  protected ActionListener actionListener;
  private CardFilterHost.Filter cardFilterer;

  /**
   * True from the moment tryLoadMore issues requestData until onCardsLoaded or onLoadError clears
   * it, so scrolling cannot start a second request meanwhile.
   */
  private boolean isLoadingMore;

  /**
   * Once set by onLoadError, tryLoadMore returns false until loadData or a successful
   * onCardsLoaded clears it, so a failure is not retried on every scroll event.
   */
  private boolean hasLoadError;

  /**
   * tryLoadMore proceeds only while this is true, through isRefreshPending. onCardsLoaded sets it
   * to its append flag, so a non-appending load stops further paging until retryLoad or
   * onCreateView sets it back.
   */
  private boolean isInitialLoad = true;

  /**
   * Extra items beyond the visible ones that still count as near the bottom. It is used only for
   * layout managers that are not plain linear ones.
   */
  protected int preloadCount = 0;

  /**
   * Read from shared preferences in onAttach, before onCreateView runs. When true, setupBackToTop
   * returns at once and no back-to-top button or app-bar listener is wired.
   */
  private boolean isContentDiscoveryRegion = false;

  protected boolean hasExposed = false;

  protected boolean isLoadingEnabled;

  protected boolean isDecorationEnabled;

  protected CardListAdapter adapter;

  protected ExposureTracker exposureTracker;

  protected ExposureHelper exposureHelper;

  private Subscription rxBusSubscription;

  @Inject
  ApiClient cardProcessor;

  private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);
      // Runs on every scroll event; tryLoadMore does its own flag and position checks, so calling
      // it this often only costs those checks.
      tryLoadMore();
      // Every attached holder implementing ExposableItem is notified on every scroll event, so
      // onExposed can run many times for the same holder.
      for (int i = 0; i < recyclerView.getChildCount(); i++) {
        View itemView = recyclerView.getChildAt(i);
        if (itemView == null) {
          continue;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(itemView);
        if (holder != null && holder instanceof ExposableItem) {
          ((ExposableItem) holder).onExposed();
        }
      }

      updateBackToTopVisibility();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);
      exposureHelper.onScrollStateChanged(newState);
      // Tells the host activity that scrolling stopped only when the list has settled with item 0
      // fully visible, and only if the activity implements ScrollStopListener.
      if (newState == RecyclerView.SCROLL_STATE_IDLE &&
          RecyclerUtils.getFirstCompletelyVisiblePosition(recyclerView.getLayoutManager()) == 0 &&
          getActivity() instanceof ScrollStopListener) {
        ((ScrollStopListener) getActivity()).onScrollStop();
      }
    }
  };

  private boolean isResumedOnce = false;
  private boolean isMessageHandled = false;

  /**
   * Handles message 1, posted by scheduleInitialLoad. The first message calls tryLoadMore
   * directly. Later messages start a pull-to-refresh instead when shouldUseCache is true, and
   * otherwise call tryLoadMore again.
   */
  @SuppressLint("HandlerLeak")
  private final Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Drops messages after the lifecycle reaches DESTROYED, since the handlers below touch views
      // and the adapter.
      if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
        return;
      }

      if (msg.what == 1) {
        if (shouldUseCache() && isMessageHandled) {
          setRefreshState(true);
        } else {
          tryLoadMore();
        }

        isMessageHandled = true;
      }

      // Runs for every message, whatever its what value, so the first-loading view and refresh
      // spinner match the current loading flag.
      updateEmptyState();
    }
  };
  private RecyclerView recyclerView;
  private View firstLoadingView;
  private RecyclerView.LayoutManager layoutManager;
  private View backToTopView;
  private Subscription backToTopSubscription;
  private AppBarLayout appBarLayout;
  private AppBarLayout.OnOffsetChangedListener offsetListener;
  private View rootView;
  private SmartRefreshLayout swipeRefreshLayout;
  protected boolean useCache;
  @Inject
  LoadingController loadingController;

  /**
   * Snapshot of the card list taken at the previous mode switch, used by updateCardsByMode to
   * restore the earlier list.
   */
  private List<Card> pendingCards;

  public CardListAdapter getAdapter() {
    return adapter;
  }

  public RecyclerView getRecyclerView() {
    return recyclerView;
  }

  /**
   * Does nothing before onCreateView has created the layout. autoRefresh(0) starts the refresh
   * with no delay, and the layout then reports it through onRefresh, which leads to retryLoad.
   */
  protected void setRefreshState(boolean refreshing) {
    if (swipeRefreshLayout == null) return;
    if (refreshing) {
      swipeRefreshLayout.autoRefresh(0);
    } else {
      swipeRefreshLayout.finishRefresh();
    }
  }

  @Override
  public void onRefresh(RefreshLayout refreshLayout) {
    retryLoad();
  }

  /**
   * Without a network, stops the spinner and shows a toast instead of loading. Otherwise it resets
   * isInitialLoad so tryLoadMore may page again, then calls loadData without cache.
   */
  public void retryLoad() {
    if (!isAlive()) {
      return;
    }

    if (!NetworkUtil.isNetworkConnected(getContext())) {
      swipeRefreshLayout.finishRefresh();
      Toast.makeText(getContext(), getString(ResourceIds.StringRes.network_check_tips), Toast.LENGTH_SHORT)
          .show();

      return;
    }

    isInitialLoad = true;
    loadData(false);
  }

  /**
   * Here it only clears hasLoadError, so an earlier failure no longer blocks tryLoadMore.
   */
  public void loadData(boolean useCache) {
    hasLoadError = false;
  }

  protected void stopLoading() {
    loadingController.stop();
  }

  protected void startLoadingIfNeeded() {
    if (!loadingController.isStarted()) {
      loadingController.start();
    }
  }

  /**
   * Copies the incoming list so filtering never alters the caller's list. Filters run in order:
   * host filter first, then filterCards. The loading placeholder is removed before merging. Cache
   * results replace the list, loader 0 inserts at the top, and other loaders go to
   * adapter.setCards. A null list skips the merge but still clears the loading and error flags.
   */
  protected void onCardsLoaded(List<Card> loadedCards, boolean append, boolean isCache,
      int loaderNumber) {
    startLoadingIfNeeded();

    // Halts any running fling before the card list changes underneath it.
    recyclerView.stopScroll();

    List<Card> cards = null;
    if (loadedCards != null) {
      cards = new ArrayList<>(loadedCards);

      if (cardFilterer != null) {
        cards = cardFilterer.filter(cards);
      }

      cards = filterCards(cards);

      updateLoadingCard(false, append);

      if (isCache) {
        setCards(cards, append);
      } else if (loaderNumber == 0) {
        prependCards(cards, append);
      } else {
        adapter.setCards(cards, append);
      }

      // Example: a refresh with append false sets this false, so isRefreshPending turns true and
      // scrolling stops requesting pages; an appended page keeps it true.
      isInitialLoad = append;
    }

    updateEmptyView(cards, isCache);

    hasLoadError = false;
    isLoadingMore = false;

    if (isAlive()) {
      updateEmptyState();
    }

    // Subclasses get a read-only view of the merged cards, or null, plus the loader number as the
    // page argument.
    onDataLoaded(cards != null ? Collections.unmodifiableList(cards) : null, loaderNumber);
  }

  /**
   * Cache loads are judged only by the new cards. Network loads that bring nothing fall back to
   * the adapter count. Example: an empty second page with 10 cards already shown leaves the
   * no-data view hidden.
   */
  private void updateEmptyView(List<Card> cards, boolean isCache) {
    boolean isEmpty;
    if (isCache) {
      isEmpty = !(cards != null && cards.size() > 0);
    } else {
      if (cards != null && cards.size() > 0) {

        isEmpty = false;
      } else {
        isEmpty = adapter.getItemCount() <= 0;
      }
    }
    showStateView(isEmpty, ResourceIds.Id.no_data_tips_view);
  }

  /**
   * The second argument carries the caller's append flag and is passed on to insertCards.
   */
  protected void prependCards(List<Card> cards, boolean isCache) {
    adapter.insertCards(0, cards, isCache);
  }

  protected void setCards(List<Card> cards, boolean isCache) {
    adapter.replaceCards(cards, isCache);
  }

  @Override
  public boolean isPageActive() {
    // Active means attached, visible to the user and resumed; bus events and scheduleLoad check
    // this before acting.
    return isAdded() && isVisibleToUser() && getLifecycle().getCurrentState() == Lifecycle.State.RESUMED;
  }

  @Override
  public void refreshIfNeeded() {
    if (!isRefreshable()) {
      return;
    }
    scheduleLoad(true);
  }

  /**
   * After 250 ms, if postponing is allowed and the page is not active, it waits one more 250 ms
   * with postponing disabled. The second run always tracks exposures, so the wait is at most about
   * 500 ms.
   */
  private void scheduleLoad(final boolean canPostpone) {
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (canPostpone && !isPageActive()) {
          scheduleLoad(false);
        } else {
          exposureTracker.track();
        }
      }
    }, 250);
  }

  @Override
  protected void onVisibilityChanged(boolean visible) {
    super.onVisibilityChanged(visible);
    // Flushes exposure tracking when the page goes out of view, so items seen until then are
    // recorded.
    if (!visible && exposureTracker != null) {
      exposureTracker.track();
    }
  }

  protected boolean shouldUseCache() {
    return useCache;
  }

  /**
   * Marks the error so scrolling does not retry, and clears the adapter's loading state. An empty
   * list shows the network error view. A non-empty one gets the placeholder card at its end,
   * animated only while isInitialLoad is true.
   */
  protected void onLoadError(Throwable error) {
    startLoadingIfNeeded();

    hasLoadError = true;
    isLoadingMore = false;

    adapter.setLoading(false, recyclerView.isComputingLayout());

    Log.e(TAG, "onLoadError: " + error);

    if (isAlive()) {
      updateEmptyState();
      if (adapter.getItemCount() <= 0) {
        showStateView(true, ResourceIds.Id.list_no_network_tips_view);
      } else {
        updateLoadingCard(true, isInitialLoad);
      }
    }
  }

  protected CardFilterHost.Filter createCardFilterer(Context context) {
    return new CardFilter(context);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // The host activity must implement ActionListener; attaching to any other context
    // throws.
    if (!(context instanceof ActionListener)) {
      throw new IllegalArgumentException(
          context.getClass().getSimpleName() + " should implement ActionListener");
    }

    actionListener = (ActionListener) context;

    // The filter is rebuilt on every attach from the new context; subclasses can override
    // createCardFilterer to supply another.
    cardFilterer = createCardFilterer(context);

    ((MixedListFragment.FragmentBinder) ComponentLocator.getComponent(context)).bind(this);

    // Subscribed here and bound to the fragment lifecycle through bindToLifecycle, so events can
    // arrive before the views exist.
    subscribeRxBus();
    SharedPreferences shp = context.getApplicationContext().getSharedPreferences(
        OverridableConfig.GENERIC_CONFIG_PREFERENCE_NAME, Context.MODE_PRIVATE);
    isContentDiscoveryRegion = shp.getBoolean("KEY_IS_CONTENT_DISCOVERY_REGION", false);
  }

  @Override
  public void onResume() {
    super.onResume();

    exposureTracker.track();
  }

  @Override
  public void onDetach() {
    super.onDetach();

    // After detach onCardIntent has no listener to forward to and returns false for anything but
    // the reload action.
    actionListener = null;

    cancelBackToTopTracking();
  }

  @Override
  public void onStart() {
    super.onStart();

    recyclerView.setOnScrollListener(scrollListener);
  }

  @Override
  public void onDestroyView() {
    // Clears pending message 1 before the views go away, because its handler updates
    // firstLoadingView and the refresh layout.
    handler.removeCallbacksAndMessages(null);

    super.onDestroyView();
    if (rxBusSubscription != null) {
      rxBusSubscription.unsubscribe();
      rxBusSubscription = null;
    }
    // appBarLayout is only set when setupBackToTop found it, and in that case offsetListener was
    // also created.
    if (appBarLayout != null) {
      appBarLayout.removeOnOffsetChangedListener(offsetListener);
    }
  }

  protected void setRefreshEnabled(boolean enable) {
    isLoadingEnabled = enable;
    // Needs swipeRefreshLayout, so it is only usable after onCreateView.
    swipeRefreshLayout.setEnableRefresh(enable);
  }

  protected int getLayoutResId() {
    return ResourceIds.LayoutRes.fragment_mixed_list;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Order matters below: the layout manager must be set before setupItemDecoration checks its
    // type, and the adapter must be attached before the exposure tracker is built on the
    // RecyclerView.
    rootView = inflater.inflate(getLayoutResId(), container, false);

    swipeRefreshLayout = rootView.findViewById(ResourceIds.Id.swipe_refresh_layout);
    swipeRefreshLayout.setEnableLoadMore(false);
    // On API level 15 and below the refresh layout draws in a software layer.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
      swipeRefreshLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    firstLoadingView = rootView.findViewById(ResourceIds.Id.first_loading);

    recyclerView = rootView.findViewById(android.R.id.list);

    RefreshHeaderView headerView = (RefreshHeaderView) inflater.inflate(ResourceIds.LayoutRes.view_refresh_header,
        swipeRefreshLayout, false);
    swipeRefreshLayout.setRefreshHeader(headerView);
    // Header height of 60, in the layout library's dp units.
    swipeRefreshLayout.setHeaderHeight(60.0F);
    swipeRefreshLayout.setOnRefreshListener(this);

    final View topShadow = rootView.findViewById(ResourceIds.Id.top_shadow);
    if (topShadow != null && hasTopShadow()) {
      topShadow.setVisibility(View.VISIBLE);
    }

    setupBackToTop();

    layoutManager = new LayoutManagerBuilder(this, createLayoutManager(getActivity()))
        .build();
    recyclerView.setLayoutManager(layoutManager);
    setupItemDecoration();

    // The adapter is a field and outlives onDestroyView, so a recreated view reuses it with its
    // cards; a new one starts in the loading state.
    if (adapter == null) {
      adapter = createAdapter();
      adapter.setHasStableIds(true);
      adapter.setFactory(createAdapterFactory(getActivity()));
      adapter.setLoading(true, recyclerView.isComputingLayout());
    } else {
      List<Card> cards = adapter.getCards();
      // A reused adapter with no cards is reset and initial loading is re-enabled, so paging can
      // start again on the new view.
      if (cards == null || cards.isEmpty()) {
        adapter.replaceCards(null, true);
        isInitialLoad = true;
      }
    }
    recyclerView.setAdapter(adapter);

    exposureTracker = new ExposureTracker(recyclerView, this, this /* host */);
    exposureHelper = new ExposureHelper(exposureTracker);

    recyclerView.addOnScrollListener(scrollListener);

    setupStubViews(rootView);

    // Tapping the network error view hides it, shows the full-screen loading view and reloads
    // without cache.
    rootView.findViewById(ResourceIds.Id.list_no_network_tips_view).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showStateView(false, ResourceIds.Id.list_no_network_tips_view);
        firstLoadingView.setVisibility(View.VISIBLE);
        loadData(false);
      }
    });
    return rootView;
  }


  /**
   * Skipped in the content-discovery region or when the layout has no button. Otherwise the button
   * scrolls to the top, and an app-bar offset listener keeps it in place while the bar collapses.
   */
  private void setupBackToTop() {
    if (isContentDiscoveryRegion) {
      return;
    }
    backToTopView = rootView.findViewById(ResourceIds.Id.back_to_top_button);
    if (backToTopView == null) {
      return;
    }

    backToTopView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        recyclerView.scrollToPosition(0);
        backToTopView.setVisibility(View.INVISIBLE);
      }
    });
    appBarLayout = (AppBarLayout) getActivity().findViewById(ResourceIds.Id.app_bar_layout);
    if (appBarLayout == null) {
      return;
    }
    offsetListener = new AppBarLayout.OnOffsetChangedListener() {
      @Override
      public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
        Toolbar toolbar = layout.findViewById(ResourceIds.Id.toolbar);
        int appBarHeight;
        // Example: offset -50 with a 200 px app bar gives translationY 50 - 200 = -150 when the
        // toolbar scrolls; with scroll flags 0 it is just 50.
        if (toolbar != null
            && toolbar.getLayoutParams() instanceof AppBarLayout.LayoutParams
            && ((AppBarLayout.LayoutParams) toolbar.getLayoutParams()).getScrollFlags() != 0) {
          appBarHeight = layout.getHeight();
        } else {
          appBarHeight = 0;
        }
        backToTopView.setTranslationY(-verticalOffset - appBarHeight);
      }
    };
    appBarLayout.addOnOffsetChangedListener(offsetListener);
    startBackToTopTracking();
  }

  protected void setupItemDecoration() {
    // GridLayoutManager extends LinearLayoutManager, so grids are excluded explicitly and only
    // plain lists get dividers.
    if (isDecorationEnabledFlag() && layoutManager instanceof LinearLayoutManager && !(layoutManager instanceof GridLayoutManager)) {
      recyclerView.addItemDecoration(new ListDividerDecoration(getContext()));
    }
  }

  protected boolean isDecorationEnabledFlag() {
    return isDecorationEnabled;
  }

  protected CardListAdapter createAdapter() {
    return new CardListAdapter(this);
  }

  /**
   * Inflates the two state-view stubs with the layouts from getNoNetworkLayoutRes and
   * getNoDataLayoutRes, which subclasses may override.
   */
  private void setupStubViews(View rootView) {
    View networkErrorView = rootView.findViewById(ResourceIds.Id.list_no_network_tips_view);
    if (networkErrorView instanceof ViewStub) {
      ViewStub stub = ((ViewStub) networkErrorView);
      stub.setLayoutResource(getNoNetworkLayoutRes());
      stub.inflate();
    }

    View noDataView = rootView.findViewById(ResourceIds.Id.no_data_tips_view);
    if (noDataView instanceof ViewStub) {
      ViewStub stub = ((ViewStub) noDataView);
      stub.setLayoutResource(getNoDataLayoutRes());
      stub.inflate();
    }
  }

  public int getNoNetworkLayoutRes() {
    return ResourceIds.LayoutRes.no_network_tips_view;
  }

  public int getNoDataLayoutRes() {
    return ResourceIds.LayoutRes.no_data_tips_view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Auto-loading is the default: it happens with no arguments or when the flag is absent.
    if (getArguments() == null || getArguments().getBoolean("auto_load_when_create", true)) {
      scheduleInitialLoad();
    }
  }

  private void updateBackToTopVisibility() {
    if (backToTopView == null) {
      return;
    }
    // Visible whenever position 0 is not fully visible, including NO_POSITION (-1) when nothing is
    // fully visible.
    boolean visible = RecyclerUtils.getFirstCompletelyVisiblePosition(layoutManager) != 0;

    backToTopView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  protected RecyclerView.LayoutManager createLayoutManager(Context context) {
    return new ExposureLinearLayoutManager(context);
  }

  @Override
  public void onItemViewRecycled(RecyclerView.ViewHolder state) {
    exposureHelper.setState(2);
  }

  /**
   * The first visibility only marks isResumedOnce, since onActivityCreated already scheduled the
   * first load; each later visibility schedules another load message.
   */
  @Override
  public void onFragmentVisible() {
    super.onFragmentVisible();

    if (isResumedOnce) {
      scheduleInitialLoad();
    } else {
      isResumedOnce = true;
    }

    exposureHelper.setState(1);

    resetView(backToTopView);
  }

  protected void resetView(View view) {
    BackToTopHelper.reset(view);
  }

  protected void scheduleInitialLoad() {
    // Removing first collapses repeated calls into one pending message.
    handler.removeMessages(1);
    handler.sendEmptyMessage(1);
  }

  protected abstract void requestData();

  protected AdapterFactory.AdapterFactoryCreator createAdapterFactory(Context context) {
    return new CardViewFactory(context, this);
  }

  protected boolean isPreloadEnabled() {
    return true;
  }

  public boolean isRefreshable() {
    return true;
  }

  private void updateEmptyState() {
    if (firstLoadingView != null) {
      // The full-screen loading view shows only while loading with an empty adapter; once items
      // exist, progress appears in the list instead.
      firstLoadingView.setVisibility((isLoadingMore && adapter.getItemCount() <= 0) ? View.VISIBLE : View.GONE);
    }
    // Whenever no load is in flight, the pull-to-refresh spinner is stopped.
    if (!isLoadingMore) {
      setRefreshState(false);
    }
  }

  /**
   * Returns false when blocked by an error, by isRefreshPending or by position. Returns true when
   * a request is already in flight or was just issued. The error check comes first, so a failed
   * state is never reported as loading.
   */
  protected boolean tryLoadMore() {
    if (hasLoadError) {
      return false;
    }

    if (isLoadingMore) {
      return true;
    }

    if (isRefreshPending() || !isNearBottom()) {
      return false;
    }

    if (adapter != null) {
      adapter.setLoading(true, recyclerView.isComputingLayout());
    }
    isLoadingMore = true;

    requestData();

    return true;
  }

  protected boolean isRefreshPending() {
    return !isInitialLoad;
  }

  /**
   * @return true if user is near the bottom of the list or data set is not sufficient for scroll.
   */
  protected boolean isNearBottom() {
    // Three strategies. Empty lists always count as near the bottom. Plain linear lists use a
    // configured item threshold or, failing that, a pixel check on the last item. Other managers
    // compare visible items plus preloadCount with the total.
    if (layoutManager == null) {
      return false;
    }

    int totalItemCount = layoutManager.getItemCount();

    // An empty adapter counts as near the bottom so the very first request can fire.
    if (totalItemCount <= 0) {
      return true;
    }

    int firstCompletelyVisibleItemPosition;
    int lastVisibleItemPosition;
    if ((layoutManager instanceof LinearLayoutManager) && !(layoutManager instanceof GridLayoutManager)) {
      firstCompletelyVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
      lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

      ProductionEnv.debugLog(TAG,
          String.format(Locale.US,
              "LinearLayout: total=%s, firstVisible=%d, lastVisible=%d",
              totalItemCount, firstCompletelyVisibleItemPosition, lastVisibleItemPosition));

      // If nothing is laid out yet, loading is allowed rather than stalled.
      if (firstCompletelyVisibleItemPosition == RecyclerView.NO_POSITION
          || lastVisibleItemPosition == RecyclerView.NO_POSITION) {
        return true;
      }

      int criticalNumber = GlobalConfig.getTriggerLoadMoreBeforeLastItemPos();
      ProductionEnv.debugLog(TAG, String.format(Locale.US, "LinearLayout: preload=%d", criticalNumber));

      // Example: total 20 and threshold 5 trigger once the last visible position reaches 15.
      if (criticalNumber > 0 && totalItemCount > criticalNumber) {
        boolean itemTriggers = lastVisibleItemPosition >= totalItemCount - criticalNumber;

        ProductionEnv.debugLog(TAG,
            String.format(Locale.US,
                "LinearLayout: itemTriggersLoading=%s",
                itemTriggers));

        return itemTriggers;
      } else {
        // Fallback when the threshold is unset or the list is shorter: the last visible item must
        // be the adapter's last, with its bottom no more than 100 dp below the list's bottom.
        int lastItem = getAdapter().getItemCount() - 1;
        // just check bottom conditions.
        int bottom = layoutManager.findViewByPosition(lastVisibleItemPosition).getBottom();
        int listBottom = recyclerView.getBottom();
        int preloadDp = DisplayUtils.dpToPx(getContext(), 100.0F);
        boolean lastItemBottomShown = bottom <= listBottom + preloadDp;

        ProductionEnv.debugLog(TAG,
            String.format(Locale.US,
                "LinearLayout: total=%s, firstVisible=%d, lastVisible=%d, lastItem=%d, preloadOffset=%d," +
                    " lastItemBottomShown=%s",
                totalItemCount, firstCompletelyVisibleItemPosition, lastVisibleItemPosition, lastItem, preloadDp,
                lastItemBottomShown));
        return lastVisibleItemPosition == lastItem && lastItemBottomShown;
      }
    } else {
      firstCompletelyVisibleItemPosition = RecyclerUtils.getFirstCompletelyVisiblePosition(layoutManager);
    }

    int size = layoutManager.getChildCount();

    // Example: total 30, first fully visible 20, 8 children, preloadCount 2 gives 30 <= 30, so it
    // triggers.
    boolean itemTriggers = totalItemCount <= firstCompletelyVisibleItemPosition + size + preloadCount;

    ProductionEnv.debugLog(TAG,
        String.format(Locale.US,
            "Non-LinearLayout: total=%d, firstCompletelyVisible=%d, visibleCount=%d, preloadCount=%d",
            totalItemCount, firstCompletelyVisibleItemPosition, size, preloadCount));
    return itemTriggers;
  }

  public void setPreloadCount(int preloadCount) {
    this.preloadCount = preloadCount;
  }

  protected void showStateView(boolean show, int viewId) {
    // Both state views are hidden first, so at most one shows at a time; showing one also hides
    // the content.
    rootView.findViewById(ResourceIds.Id.list_no_network_tips_view).setVisibility(View.GONE);
    rootView.findViewById(ResourceIds.Id.no_data_tips_view).setVisibility(View.GONE);

    if (show) {
      //隐藏其它部分
      rootView.findViewById(ResourceIds.Id.content).setVisibility(View.GONE);
      rootView.findViewById(viewId).setVisibility(View.VISIBLE);
    } else {
      rootView.findViewById(ResourceIds.Id.content).setVisibility(View.VISIBLE);
    }

    if (viewId == ResourceIds.Id.list_no_network_tips_view && show) {
      Animation mHiddenAction = new AlphaAnimation(1.0f, 0.1f);
      mHiddenAction.setDuration(160);
      // The fade runs from 1.0 to 0.1 over 160 ms without fillAfter, so the view returns to full
      // opacity when it ends.
      mHiddenAction.setFillAfter(false);
      rootView.findViewById(ResourceIds.Id.list_no_network_tips_view).startAnimation(mHiddenAction);
    }
  }

  @Override
  public void onScrollToTop() {
    recyclerView.scrollToPosition(0);
  }

  /**
   * Changes the list returned by getCards and hands it back through replaceCards. Adding happens
   * only if the placeholder is not already last, and removing only if it is, so repeated calls
   * leave at most one.
   */
  private void updateLoadingCard(boolean visible, boolean animated) {
    List<Card> cards = adapter.getCards();
    if (cards == null) {
      return;
    }

    boolean isShowing = false;
    int lastIndex = cards.size() - 1;
    if (lastIndex >= 0 && (cards.get(lastIndex).cardId.equals(PLACEHOLDER_CARD.cardId))) {
      isShowing = true;
    }

    if (visible) {
      if (!isShowing) {
        cards.add(cards.size(), PLACEHOLDER_CARD);
        adapter.replaceCards(cards, animated);
      }
    } else if (isShowing) {
      cards.remove(lastIndex);
      adapter.replaceCards(cards, animated);
    }
  }

  private void subscribeRxBus() {
    // Handles six event codes: two mode switches, annotation removal, refresh request, position
    // report and a state change, each applied on the main thread.
    RxBus.getInstance().filter(1013, 1014, 1009, 1052, 1045, 1095)
        .compose(RxBus.OBSERVE_ON_MAIN_THREAD)
        .compose(this.<RxBus.Event>bindToLifecycle())
        .subscribe(new Action1<RxBus.Event>() {
          @Override
          public void call(RxBus.Event event) {
            onEvent(event);
          }

          public void onEvent(RxBus.Event event) {
            switch (event.what) {
              case 1013: {
                updateCardsByMode(false);
                break;
              }
              case 1014: {
                updateCardsByMode(true);
                break;
              }
              case 1052: {
                // obj1 is cast to String, so this event must carry the annotation text there.
                String annotation = (String) event.obj1;
                removeCardByAnnotation(annotation);
                break;
              }
              case 1045: {
                if (isPageActive()) {
                  setRefreshState(true);
                }
                break;
              }
              case 1009: {
                reportPosition(event.arg1);
                break;
              }
              case 1095: {
                // Acts only while the page is active; it then reports the state change and sets
                // hasExposed.
                if (isPageActive()) {
                  onStateChanged(true, 0);
                  hasExposed = true;
                }
              }
            }
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            onError(throwable);
          }

          public void onError(Throwable throwable) {
            // Errors are wrapped and passed to the debug-only exception helper.
            ProductionEnv.throwExceptForDebugging(new IllegalStateException(throwable));
          }
        });
  }

  private void startBackToTopTracking() {
    // Cancels any earlier tracking so only one subscription watches the button.
    cancelBackToTopTracking();
    backToTopSubscription = BackToTopHelper.track(backToTopView);
  }

  private void cancelBackToTopTracking() {
    if (backToTopSubscription != null) {
      backToTopSubscription.unsubscribe();
    }

    backToTopSubscription = null;
  }

  private void reportPosition(int position) {
    // Reporting, like card processing in filterCards, runs only when isPreloadEnabled is true.
    if (!isPreloadEnabled()) {
      return;
    }

    cardProcessor.report("" + position);
  }

  private List<Card> filterCards(List<Card> cards) {
    if (!isPreloadEnabled()) {
      return cards;
    }

    // The processor may return null to drop a card; the order of the remaining cards is kept.
    List<Card> newCards = new ArrayList<>(cards.size());
    for (Card card : cards) {
      Card newCard = cardProcessor.process(card);
      if (newCard != null) {
        newCards.add(newCard);
      }
    }
    return newCards;
  }

  private void updateCardsByMode(boolean compactMode) {
    List<Card> cards = adapter.getCards();
    if (cards == null || cards.isEmpty()) {
      return;
    }

    // Example: on the first switch to compact mode the snapshot is still null and becomes the
    // current list. A later compact switch shows the snapshot taken at the previous switch, while
    // a normal switch shows the current list. Each call stores the current list as the new
    // snapshot.
    if (pendingCards == null) {
      pendingCards = cards;
    }

    List<Card> targetCards = compactMode ? pendingCards : cards;
    pendingCards = cards;

    adapter.replaceCards(filterCards(targetCards), isInitialLoad);
  }

  private void removeCardByAnnotation(String annotation) {
    List<Card> cards = adapter.getCards();
    if (CollectionUtils.isEmpty(cards)) {
      return;
    }

    // Removes only the first match. A top-level card matching the annotation is dropped outright.
    // Failing that, the first card whose subcards contain a match is replaced by its rebuilt copy.
    // Each loop returns right after changing the list, so iteration never continues over a
    // modified list.
    List<Card> newCards = new LinkedList<>(cards);
    for (Card card : newCards) {
      if (matchesAnnotation(card, annotation)) {
        newCards.remove(card);
        adapter.replaceCards(newCards, isInitialLoad);
        return;
      }
    }

    for (int i = 0; i < newCards.size(); i++) {
      Card card = newCards.get(i);
      Card newCard = removeSubcard(card, annotation);
      if (newCard != null) {
        newCards.remove(i);
        newCards.add(i, newCard);
        adapter.replaceCards(newCards, isInitialLoad);
        return;
      }
    }
  }

  /**
   * Removes the card whose {@code CardAnnotation} matches given annotation, from the subcard list
   * of a card.
   *
   * @param card       Parent card.
   * @param annotation Annotation used to match.
   * @return A new card which is rebuilt if the annotation matched, or null if not.
   */
  private Card removeSubcard(Card card, String annotation) {
    List<Card> subcard = card.subcard;
    if (CollectionUtils.isEmpty(subcard)) {
      return null;
    }
    boolean removed = false;
    Card rebuilt = null;
    int found;
    for (found = 0; found < subcard.size(); found++) {
      Card item = subcard.get(found);
      // Searches depth first. rebuilt is set only when the direct match fails, and a non-null
      // rebuilt means a deeper match; otherwise the matching subcard is removed outright.
      if (matchesAnnotation(item, annotation) || (rebuilt = removeSubcard(item, annotation)) != null) {
        removed = true;
        break;
      }
    }
    if (removed) {
      List<Card> newSubcard = new LinkedList<>(subcard);
      newSubcard.remove(found);
      if (rebuilt != null) {
        newSubcard.add(found, rebuilt);
      }
      // Copies the parent through its builder with only the subcard list replaced.
      return card.newBuilder().subcard(newSubcard).build();
    } else {
      return null;
    }
  }

  /**
   * Determines if the {@code Annotation} of a card matches given annotation.
   *
   * @param card       To be matched.
   * @param annotation Annotation used to match.
   * @return true if the first annotation of the card has the given string value.
   */
  private boolean matchesAnnotation(Card card, String annotation) {
    if (CardAnnotations.isAnnotated(card)
        && card.annotation != null && !card.annotation.isEmpty() // annotation list is not empty
        && TextUtils.equals(annotation, card.annotation.get(0).stringValue)) { // and match
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean onCardIntent(Context context, Card card, Intent intent) {
    String action = intent.getAction();

    // The reload action is handled here, with the cache flag from the intent extra defaulting to
    // false; any other intent goes to the host activity.
    if (TextUtils.equals(action, "phoenix.mixed_list.intent.action.RELOAD_LIST")) {
      loadData(intent.getBooleanExtra("phoenix.mixed_list.intent.extra.USE_CACHE", false));
      return true;
    } else if (actionListener == null) {
      return false;
    }

    return actionListener.onCardIntent(context, card, intent);
  }

  protected void reportClick(int what, String cardId, String clickUrl) {
    // what 0 reports a click and any other value a show; the last argument tells whether a click
    // URL is present.
    if (what == 0) {
      ReportHelper.reportClick(cardId, this.getClass().getCanonicalName(), !TextUtils.isEmpty(clickUrl));
    } else {
      ReportHelper.reportShow(cardId, this.getClass().getCanonicalName(), !TextUtils.isEmpty(clickUrl));
    }
  }

  protected int getPageSize() {
    return 5;
  }

  protected void onDataLoaded(List<Card> dataSet, int page) {

  }

  protected void onStateChanged(boolean visible, int errorCode) {

  }

  protected boolean hasTopShadow() {
    return true;
  }

  /**
   * Implemented by view holders that want the onExposed call made on every scroll event.
   */
  public interface ExposableItem {
    void onExposed();
  }

  /**
   * onAttach casts the component from ComponentLocator to this type, so that component must
   * implement it or attach fails with a ClassCastException.
   */
  public interface FragmentBinder {
    void bind(MixedListFragment mixedListFragment);
  }

  private static final String TAG = "iti";
}
