/*
 * Shows the speed-dial sites in a grid card and reports each site the first time it is seen on
 * screen. bindViews builds the grid from the saved SpeedDialConfigs layout, spreads leftover width
 * between columns and, after every layout pass, checks which items are visible. Visibility is also
 * rechecked on RxBus event 1090 while the card is started, since onStart subscribes and onStop
 * unsubscribes. Reports go through reportExposure, which skips the intent entry and URLs already
 * in the shared reportedSites map.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobiu.browser.R;
import com.alvatix.mixed_list.view.LifecycleImageView;
import com.alvatix.mixed_list.view.LifecycleRecyclerView;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.log.ReportPropertyBuilder;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.RxBus;
import com.brarofen.em.common.proto.Card;
import com.brarofen.em.common.proto.bookmark.Site;

import java.net.URISyntaxException;
import java.util.HashMap;

import rx.Subscription;
import rx.functions.Action1;

public class SpeedDialCardHolder
  extends BaseCard
  implements LifecycleImageView.Observer
{
  private LifecycleRecyclerView recyclerView;
  private Subscription busSubscription;
  /**
   * Receives the results of the site sync started in the constructor; lite mode skips that sync.
   */
  private DataLoader.LoadCallback<Site> siteListener = new SiteListenerImpl();
  /**
   * Read once when the holder is created, so a changed stored template applies only to holders
   * made afterwards.
   */
  private final SpeedDialConfigs.SpeedDialLayout layoutConfig = SpeedDialConfigs.loadConfig();
  /**
   * Static, so all holders share it. Clearing it in bindViews lets sites be reported again for new
   * views.
   */
  private static final HashMap<String, String> reportedSites = new HashMap();
  
  public SpeedDialCardHolder(CardContext cardContext, View cardView, ActionListener listener)
  {
    super(cardContext, cardView, listener);
    if (!PhoenixApplication.getInstance().isLiteMode()) {
      SiteSyncHelper.syncSites(this.siteListener);
    }
  }
  
  @Override
  public void bindViews(int pos, View cardView)
  {
    reportedSites.clear();
    this.recyclerView = ((LifecycleRecyclerView)cardView.findViewById(R.id.a3h));
    // Nested scrolling is turned off so the grid does not scroll on its own inside an outer list.
    this.recyclerView.setNestedScrollingEnabled(false);
    
    GridLayoutManager layoutManager = new GridLayoutManager(cardView.getContext(), this.layoutConfig.getColumnCount())
    {
      @Override
      public void onLayoutCompleted(RecyclerView.State state)
      {
        super.onLayoutCompleted(state);
        // Checking after each completed layout catches items that appear when the adapter's data
        // arrives or changes.
        SpeedDialCardHolder.this.reportVisibleSites(SpeedDialCardHolder.this.recyclerView);
      }
    };
    this.recyclerView.setLayoutManager(layoutManager);
    this.recyclerView.setObserver(this);
    this.recyclerView.setAdapter(new SiteAdapter(cardView.getContext(), this.layoutConfig));
    int spacingY = DisplayUtils.dpToPx(cardView.getContext(), this.layoutConfig.getVerticalSpacing());
    
    boolean isRtl = cardView.getContext().getResources().getBoolean(R.bool.g);
    int horizontalMargin = this.layoutConfig.getHorizontalMargin();
    // Spread the space left over by the items and side margins evenly between the columns.
    int totalSpace = DisplayUtils.getScreenWidth(getContext()) - this.layoutConfig.getColumnCount() * DisplayUtils.dpToPx(PhoenixApplication.getAppContext(), this.layoutConfig.getItemWidth()) - DisplayUtils.dpToPx(PhoenixApplication.getAppContext(), horizontalMargin) * 2;
    // Worked example: 5 columns of 60dp items and 16dp margins at 3 px per dp on a 1080 px screen
    // leave 1080 - 900 - 96 = 84 px, so spacingX = 84 / 4 = 21 px across the four gaps; integer
    // division drops any remainder.
    int spacingX = totalSpace / (this.layoutConfig.getColumnCount() - 1);
    
    this.recyclerView.addItemDecoration(new GridSpacingItemDecoration(this.layoutConfig.getColumnCount(), spacingX, spacingY, false, true, isRtl));
    
    View more = cardView.findViewById(R.id.u9);
    if (more != null) {
      more.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          try
          {
            Context context = view.getContext();
            // Opens the speed-dial screen from an intent URI; a parse failure is printed and
            // nothing opens.
            NavigationManager.safeStartActivity(context, NavigationManager.parseIntentUri(context, "intent://app/speeddial#Intent;scheme=app;package=_package.local;action=android.intent.action.VIEW;end;"));
          }
          catch (URISyntaxException e)
          {
            e.printStackTrace();
          }
        }
      });
    }
  }
  
  @Override
  public void bindCard(Card card) {}
  
  private void reportVisibleSites(RecyclerView recyclerView)
  {
    if (recyclerView == null) {
      return;
    }
    // Only attached children are checked, so items not currently laid out are never reported.
    int itemCount = recyclerView.getChildCount();
    Pair<Integer, Integer> visibleBounds = getVisibleBounds(recyclerView);
    
    int top = ((Integer)visibleBounds.first).intValue();
    int bottom = ((Integer)visibleBounds.second).intValue();
    
    int[] location = new int[2];
    for (int i = 0; i < itemCount; i++)
    {
      RecyclerView.ViewHolder viewHolder = null;
      View child = recyclerView.getChildAt(i);
      if (child != null)
      {
        // Screen coordinates are used so the test compares like with like against
        // getVisibleBounds, which also returns screen coordinates.
        child.getLocationOnScreen(location);
        // A child counts as exposed only when its vertical center lies within the visible bounds.
        if ((location[1] + child.getHeight() / 2 < top) || (location[1] + child.getHeight() / 2 > bottom)) {
          continue;
        }
        viewHolder = recyclerView.getChildViewHolder(child);
      }
      // Children outside the bounds leave viewHolder null and so fail this check.
      if ((viewHolder instanceof SiteViewHolder))
      {
        SiteViewHolder itemViewHolder = (SiteViewHolder)viewHolder;
        reportExposure(itemViewHolder.getSiteUrl(), itemViewHolder.getSiteName());
      }
    }
  }
  
  private Pair<Integer, Integer> getVisibleBounds(RecyclerView recyclerView)
  {
    // When the grid sits in a FrameLayout inside an outer RecyclerView, the outer list's on-screen
    // span is the window; for example, top 200 and height 1500 give 200 to 1700. Otherwise the
    // whole screen height from 0 is used.
    if ((recyclerView != null) && ((recyclerView.getParent() instanceof FrameLayout)) && ((recyclerView.getParent().getParent() instanceof RecyclerView)))
    {
      RecyclerView rv = (RecyclerView)recyclerView.getParent().getParent();
      int[] location = new int[2];
      rv.getLocationOnScreen(location);
      return new Pair(Integer.valueOf(location[1]), Integer.valueOf(location[1] + rv.getHeight()));
    }
    return new Pair(Integer.valueOf(0), Integer.valueOf(DisplayUtils.getScreenHeight(getContext())));
  }
  
  private static void reportExposure(String url, String title)
  {
    // The entry whose URL is the "more" button's intent URI is never reported.
    if ((TextUtils.isEmpty(url)) || ("intent://app/speeddial#Intent;scheme=app;package=_package.local;action=android.intent.action.VIEW;end;".equals(url))) {
      return;
    }
    // Each URL is reported once until bindViews clears the map, and the stored title is the first
    // one seen.
    if (reportedSites.containsKey(url)) {
      return;
    }
    reportedSites.put(url, title);
    new ReportPropertyBuilder().setEventName("Exposure").setAction("site_exposure").setProperty("title", title).setProperty("card_id", Integer.valueOf(3002)).reportEvent();
  }
  
  private void subscribeEvents()
  {
    // Dropping any existing subscription first keeps repeated onStart calls from stacking
    // subscriptions.
    unsubscribeEvents();
    
    this.busSubscription = RxBus.getInstance().filter(new int[] { 1090 }).compose(RxBus.OBSERVE_ON_MAIN_THREAD).subscribe(new Action1()
    {
      @Override
      public void call(Object event)
      {
        onEvent((RxBus.Event) event);
      }
      
      public void onEvent(RxBus.Event event)
      {
        if (event.what == 1090) {
          SpeedDialCardHolder.this.reportVisibleSites(SpeedDialCardHolder.this.recyclerView);
        }
      }
    }, new Action1()
    {
      @Override
      public void call(Object throwable)
      {
        onError((Throwable) throwable);
      }
      
      public void onError(Throwable throwable)
      {
        // Stream errors are wrapped in IllegalStateException and handed to
        // ProductionEnv.throwExceptForDebugging.
        ProductionEnv.throwExceptForDebugging(new IllegalStateException(throwable));
      }
    });
  }
  
  private void unsubscribeEvents()
  {
    if (this.busSubscription != null)
    {
      this.busSubscription.unsubscribe();
      this.busSubscription = null;
    }
  }
  
  @Override
  public void onStart()
  {
    subscribeEvents();
  }
  
  @Override
  public void onStop()
  {
    unsubscribeEvents();
  }
}
