/*
 * Checks the branches and failure paths of the feed screens. These include a failed first load and
 * failed paging with their retry views, pull to refresh with and without a network, and how the
 * tab page picks its default tab. It also covers which card kinds are kept or filtered, which
 * holder class each view type gets, grid feeds, and the subscribe, hot query and search history
 * actions. Every test seeds the content server with tabs and cards, opens the explore page through
 * FeedsScreens, and then drives the list with taps and the pull helper. pull is static so that
 * FeedsTest can reuse it.
 */
package com.mobiu.browser;

import static com.mobiu.browser.BrowserTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AccountInfo;
import app.ads.AccountInfoStore;
import app.ads.AnnotatedCardViewHolder;
import app.ads.CardAnnotationFactory;
import app.ads.CardAnnotations;
import app.ads.CardBindable;
import app.ads.DislikeCard;
import app.ads.EmptyCard;
import app.ads.GridCard;
import app.ads.HorizontalSlidingCardViewHolder;
import app.ads.HotQueryCard;
import app.ads.ListCardViewHolder;
import app.ads.MixedListFragment;
import app.ads.RetryCard;
import app.ads.SearchHistoryCardHolder;
import app.ads.SubscribeCardViewHolder;
import app.ads.TabListFragment;
import app.ads.ThreeColumnFeedFragment;
import app.ads.TitleCard;
import app.ads.TwoColumnFeedFragment;
import app.ads.UnknownCardViewHolder;
import app.ads.WebCardHolder;
import com.alvatix.mixed_list.view.card.CommentViewHolder;
import com.alvatix.premium.manager.SearchHistoryManager;
import com.brarofen.em.common.proto.Card;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules, branches and error paths the feeds jobs rest on: list paging errors, retry and
 * refresh, the tab page's default tab, the card kinds and the grid feeds, the card holders'
 * actions.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsRulesTest extends FeedsScreens {

  @Test
  public void listLoadErrorsOfferRetryAndAPullRefreshes() throws Exception {
    // No cards are set for list/feed yet, so the first page load fails and the list's no-network
    // tip shows.
    server.putTabs("list/explore", 0, "Feed", "list/feed");
    MixedListFragment list = (MixedListFragment) tabs(EXPLORE).getCurrentFragment();
    View noNetwork = list.getView().findViewById(R.id.list_no_network_tips_view);
    waitFor(() -> noNetwork.getVisibility() == View.VISIBLE);

    server.putCards("list/feed", cards("card ", 30, null));
    // Tapping the tip retries the load, which now finds 30 cards, and hides the tip.
    noNetwork.performClick();
    waitFor(() -> loaded(list) && list.getAdapter().getCards().size() >= 5);
    assertEquals(View.GONE, noNetwork.getVisibility());

    // Setting null makes the next page request fail. The loop keeps scrolling until the last card
    // is kind 2, the RetryCard the kinds table below maps it to.
    server.putCards("list/feed", null);
    waitFor(() -> {
      list.getRecyclerView().scrollBy(0, 100000);
      return ids(list).get(ids(list).size() - 1) == 2;
    });
    server.putCards("list/feed", cards("again ", 3, null));
    View retry = itemView(list, ids(list).size() - 1);
    assertTrue(list.getRecyclerView().getChildViewHolder(retry) instanceof RetryCard);
    // After the retry the adapter holds only the three new cards and none of the earlier 30.
    retry.findViewById(R.id.load_failed_view).performClick();
    waitFor(() -> titles(list, 20001).equals(Arrays.asList("again 0", "again 1", "again 2")));

    server.putCards("list/feed", cards("fresh ", 2, null));
    pull(list);
    waitFor(() -> titles(list, 20001).equals(Arrays.asList("fresh 0", "fresh 1")));

    // With no active network, the pull does not reach the server. It shows the network_check_tips
    // toast and leaves the two "fresh" cards in place.
    server.putCards("list/feed", cards("offline ", 2, null));
    shadowOf((ConnectivityManager) list.getContext().getSystemService(Context.CONNECTIVITY_SERVICE))
        .setActiveNetworkInfo(null);
    pull(list);
    assertEquals(list.getString(R.string.network_check_tips), ShadowToast.getTextOfLatestToast());
    assertEquals(Arrays.asList("fresh 0", "fresh 1"), titles(list, 20001));
  }

  @Test
  public void theDefaultTabsPageAndCachedAnswersServeLoadsWhileAPullAsksTheServer() throws Exception {
    // A 3000 card with the 20017, 20018 and 10003 annotations is kept in the feed. The card with
    // only a 20001 title in eachCardKindGetsItsHolderAndFilteredKindsStayOut is dropped.
    Card web = CardAnnotationFactory.createCard(3000, null, CardAnnotationFactory.ofString(20017, "promo"),
        CardAnnotationFactory.ofString(20018, "https://example.org/promo"), CardAnnotationFactory.ofLong(10003, 3600L));
    server.putTabs("list/explore", 0, "Feed", "list/feed");
    server.putCards("list/feed", Arrays.asList(web, cards("old ", 1, null).get(0)));
    MixedListFragment list = (MixedListFragment) explore().getCurrentFragment();
    // The default tab's first page is shown without any request to list/feed. Only the pull below
    // asks the server.
    assertEquals(0, server.requests("list/feed"));
    pull(list);
    SmartRefreshLayout layout = list.getView().findViewById(R.id.swipe_refresh_layout);
    waitFor(() -> server.requests("list/feed") == 1 && !layout.isRefreshing()); // answered, so changes after it are new
    server.putCards("list/feed", Arrays.asList(web, cards("new ", 1, null).get(0)));

    // Closing the web card rebuilds the list from the answer already held: it shows "old 0" and
    // makes no second request, even though the server now serves "new 0".
    itemView(list, 0).findViewById(R.id.eg).performClick();
    waitFor(() -> ids(list).equals(Arrays.asList(1002)));
    assertEquals(Arrays.asList("old 0"), titles(list, 20001));
    assertEquals(1, server.requests("list/feed"));
    // Only a pull asks the server again, and it brings in the changed card.
    pull(list);
    waitFor(() -> titles(list, 20001).equals(Arrays.asList("new 0")));
  }

  @Test
  public void tabPageSkipsUnusableTabsAndTakesItsDefaultFromPathUrlThenServer() throws Exception {
    // The tab with a null path is dropped, which leaves Hot, New and Music. The server's default
    // index 2 counts the dropped tab, so it names "New", which ends up at position 1.
    server.putTabs("list/explore", 2, "Broken", null, "Hot", "list/hot", "New", "list/new", "Music", "list/music");
    for (String name : new String[] {"hot", "new", "music"}) {
      server.putCards("list/" + name, cards(name + " ", 2, null));
    }
    TabListFragment tabs = tabs(EXPLORE);
    assertEquals(3, tabs.getTabs().size());
    assertEquals(1, tabs.getCurrentPosition());
    waitFor(() -> loaded(tabs.getCurrentFragment()));
    assertEquals("new 0", titles((MixedListFragment) tabs.getCurrentFragment(), 20001).get(0));

    // A path_of_default_tab extra spliced into the intent URI overrides the server's default and
    // selects Music at 2. A url_of_default_tab extra selects Hot at 0.
    TabListFragment byPath = tabs(EXPLORE.replace(";end", ";S.path_of_default_tab=/list/music;end"));
    assertEquals(2, byPath.getCurrentPosition());
    waitFor(() -> loaded(byPath.getCurrentFragment()));
    assertEquals("music 0", titles((MixedListFragment) byPath.getCurrentFragment(), 20001).get(0));
    TabListFragment byUrl = tabs(EXPLORE.replace(";end", ";S.url_of_default_tab=http%3A%2F%2Fapp.example%2Flist%2Fhot;end"));
    assertEquals(0, byUrl.getCurrentPosition());
    // The page takes an EXPLORE_NAVIGATE intent as its own and returns true. After tab 2 is
    // selected, the same intent brings the page back to tab 0.
    assertTrue(byUrl.onCardIntent(byUrl.getContext(), null,
        new Intent("phoenix.intent.action.EXPLORE_NAVIGATE").putExtra("url_of_default_tab", "tab/first")));
    byUrl.selectTab(2, null);
    assertTrue(byUrl.onCardIntent(byUrl.getContext(), null,
        new Intent("phoenix.intent.action.EXPLORE_NAVIGATE").putExtra("url_of_default_tab", "tab/first")));
    assertEquals(0, byUrl.getCurrentPosition());
    // A plain view intent is not handled here, so it returns false and is left to the caller.
    assertFalse(byUrl.onCardIntent(byUrl.getContext(), null, new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/list/other"))));
  }

  @Test
  public void tabPageLoadErrorOffersRetry() throws Exception {
    // No tabs are set on the server, so the tab request fails, the no-network tip shows and the
    // tab content is hidden.
    TabListFragment tabs = (TabListFragment) page(openExplore(EXPLORE));
    View noNetwork = tabs.getView().findViewById(R.id.tab_no_network_tips_view);
    waitFor(() -> noNetwork.getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, tabs.getView().findViewById(R.id.content).getVisibility());

    server.putTabs("list/explore", 0, "Hot", "list/hot");
    server.putCards("list/hot", cards("hot ", 1, null));
    noNetwork.performClick();
    waitFor(() -> tabs.getTabs().size() == 1 && loaded(tabs.getCurrentFragment()));
    assertEquals(View.VISIBLE, tabs.getView().findViewById(R.id.content).getVisibility());
  }

  @Test
  public void eachCardKindGetsItsHolderAndFilteredKindsStayOut() throws Exception {
    server.putTabs("list/explore", 0, "Feed", "list/feed");
    // Only the 1002 card survives. The 3000 card lacks the 20017 and 20018 annotations the kept
    // web cards carry, and the 2006 search history card is left out while the
    // KEY_SEARCH_HISTORY_DATA preference is unset.
    server.putCards("list/feed", Arrays.asList(
        CardAnnotationFactory.createCard(3000, null, CardAnnotationFactory.ofString(20001, "no key")),
        CardAnnotationFactory.createCard(2006, null),
        CardAnnotationFactory.createCard(1002, null)));
    MixedListFragment list = (MixedListFragment) explore().getCurrentFragment();
    assertEquals(Arrays.asList(1002), ids(list));

    RecyclerView recycler = list.getRecyclerView();
    // Pairs each view type with the holder class the adapter must create for it. Types 4242, 2001
    // and 2005 fall to UnknownCardViewHolder.
    Object[][] kinds = {{1, EmptyCard.class}, {2, RetryCard.class}, {1002, AnnotatedCardViewHolder.class},
        {2000, HorizontalSlidingCardViewHolder.class}, {2002, ListCardViewHolder.class}, {2008, GridCard.class},
        {2007, HotQueryCard.class}, {1181, SubscribeCardViewHolder.class}, {1166, CommentViewHolder.class},
        {1001, DislikeCard.class}, {2004, TitleCard.class}, {2006, SearchHistoryCardHolder.class},
        {3000, WebCardHolder.class}, {4242, UnknownCardViewHolder.class}, {2001, UnknownCardViewHolder.class},
        {2005, UnknownCardViewHolder.class}};
    for (Object[] kind : kinds) {
      RecyclerView.ViewHolder holder = list.getAdapter().onCreateViewHolder(recycler, (Integer) kind[0]);
      assertEquals(kind[1], holder.getClass());
      ((CardBindable) holder).bindCard(new Card.Builder().cardId((Integer) kind[0])
          .annotation(Arrays.asList(CardAnnotationFactory.ofString(20001, "kind " + kind[0])))
          .subcard(cards("sub ", 3, null)).build());
    }

    // With the preference set, the next pull keeps the 2006 card, and it sorts first, ahead of the
    // 1002 card.
    RuntimeEnvironment.getApplication().getSharedPreferences("com.alvatix.mixed_list", Context.MODE_PRIVATE)
        .edit().putBoolean("KEY_SEARCH_HISTORY_DATA", true).commit();
    pull(list);
    waitFor(() -> ids(list).equals(Arrays.asList(2006, 1002)));
  }

  @Test
  public void gridFeedsTakeTheirColumnsAndFlattenGroups() throws Exception {
    // A 2003 card only groups its three subcards. The grid pages flatten it, showing the subcards
    // in order, followed by the card served after the group.
    Card group = new Card.Builder().cardId(2003).subcard(cards("grid ", 3, null)).build();
    server.putTabs("list/explore", 0, "Feed", "list/feed");
    server.putCards("list/grid", Arrays.asList(group, CardAnnotationFactory.createCard(1002, null,
        CardAnnotationFactory.ofString(20001, "alone"))));
    // Both cards open list/grid, and only the columns extra of their intents tells the 2-column
    // page from the 3-column one.
    server.putCards("list/feed", Arrays.asList(
        CardAnnotationFactory.createCard(1002, columns(2)), CardAnnotationFactory.createCard(1002, columns(3))));
    MixedListFragment feed = (MixedListFragment) explore().getCurrentFragment();

    MixedListFragment two = (MixedListFragment) open(feed, 0);
    assertTrue(two instanceof TwoColumnFeedFragment);
    waitFor(() -> loaded(two));
    assertEquals(Arrays.asList("grid 0", "grid 1", "grid 2", "alone"), titles(two, 20001));
    MixedListFragment three = (MixedListFragment) open(feed, 1);
    assertTrue(three instanceof ThreeColumnFeedFragment);
    waitFor(() -> loaded(three));
    assertEquals(Arrays.asList("grid 0", "grid 1", "grid 2", "alone"), titles(three, 20001));
  }

  @Test
  public void cardHoldersSubscribeOpenHotQueriesAndClearSearchHistory() throws Exception {
    // A signed-in user is needed for subscribing. The preference lets the search history card
    // show, and the stored JSON array supplies its two queries.
    AccountInfoStore.save(RuntimeEnvironment.getApplication(), new AccountInfo("u1", "Ann", null));
    RuntimeEnvironment.getApplication().getSharedPreferences("com.alvatix.mixed_list", Context.MODE_PRIVATE)
        .edit().putBoolean("KEY_SEARCH_HISTORY_DATA", true).commit();
    RuntimeEnvironment.getApplication().getSharedPreferences("search_history", Context.MODE_PRIVATE)
        .edit().putString("queries", "[\"kittens\",\"puppies\"]").commit();
    Card cats = CardAnnotationFactory.createCard(0, "https://example.org/?q=cats", CardAnnotationFactory.ofString(20016, "cats"));
    // Only "dogs" carries 20080 set to 1, which is the hot query drawn in the highlight colour.
    Card dogs = CardAnnotationFactory.createCard(0, "https://example.org/?q=dogs", CardAnnotationFactory.ofString(20016, "dogs"),
        CardAnnotationFactory.ofInt(20080, 1));
    server.putTabs("list/explore", 0, "Feed", "list/feed");
    server.putCards("list/feed", Arrays.asList(
        CardAnnotationFactory.createCard(1181, null, CardAnnotationFactory.ofString(20005, "A channel"),
            CardAnnotationFactory.ofInt(20040, 0), CardAnnotationFactory.ofString(20055, "ch1")),
        new Card.Builder().cardId(2007).annotation(Arrays.asList(CardAnnotationFactory.ofString(20005, "Hot")))
            .subcard(Arrays.asList(cats, dogs)).build(),
        CardAnnotationFactory.createCard(2006, null, CardAnnotationFactory.ofString(20005, "History"))));
    MixedListFragment list = (MixedListFragment) explore().getCurrentFragment();
    assertEquals(Arrays.asList(1181, 2007, 2006), ids(list));

    TextView subscribe = itemView(list, 0).findViewById(R.id.subscribe_text);
    // 20040 is 0 on the served card, so the subscribe control starts unselected. After the tap,
    // the card's 20040 annotation becomes 1 and the control is selected.
    assertEquals(View.VISIBLE, subscribe.getVisibility());
    assertFalse(subscribe.isSelected());
    subscribe.performClick();
    waitFor(() -> CardAnnotations.getIntValue(list.getAdapter().getCards().get(0), 20040) == 1);
    assertTrue(((TextView) itemView(list, 0).findViewById(R.id.subscribe_text)).isSelected());

    ViewGroup chips = itemView(list, 1).findViewById(R.id.hot_queries_flow_layout);
    assertEquals("cats", ((TextView) chips.getChildAt(0)).getText().toString());
    assertEquals(list.getResources().getColor(R.color.hot_search_highlight_text_color),
        ((TextView) chips.getChildAt(1)).getCurrentTextColor());
    // The hot query opens its own URL as an intent with no component, and with
    // key_select_movie_tab set to false.
    chips.getChildAt(1).performClick();
    Intent opened = shadowOf(list.getActivity()).getNextStartedActivity();
    assertEquals("https://example.org/?q=dogs", opened.getDataString());
    assertNull(opened.getComponent()); // a plain web link is not aimed at one of the app's http screens
    assertFalse(opened.getBooleanExtra("key_select_movie_tab", true));

    // One child per stored query, in stored order, so index 0 is "kittens". Its tap opens a search
    // intent whose data carries that query.
    ViewGroup tags = itemView(list, 2).findViewById(R.id.k_);
    assertEquals(2, tags.getChildCount());
    tags.getChildAt(0).performClick();
    assertTrue(shadowOf(list.getActivity()).getNextStartedActivity().getDataString().contains("gsc.q=kittens"));
    // Clearing asks for confirmation, and only the positive button empties both the tags on the
    // card and SearchHistoryManager.
    itemView(list, 2).findViewById(R.id.e8).performClick();
    ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, tags.getChildCount());
    assertTrue(SearchHistoryManager.getInstance().getHistory().isEmpty());
    // With the history now empty, the next pull leaves the 2006 card out.
    pull(list);
    waitFor(() -> ids(list).equals(Arrays.asList(1181, 2007)));
  }

  static String columns(int columns) {
    // An intent URI for list/grid whose columns extra picks the grid page's column count.
    return new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/list/grid")).putExtra("columns", columns)
        .toUri(Intent.URI_INTENT_SCHEME);
  }

  /** Pulls the list down past its refresh header, as a finger does. */
  static void pull(MixedListFragment list) {
    View layout = list.getView().findViewById(R.id.swipe_refresh_layout);
    // Every event shares one timestamp. The drag runs from y 10 down to 650 in seven moves of 100
    // pixels, and idle then runs the refresh the release starts.
    long now = SystemClock.uptimeMillis();
    layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
    for (int y = 50; y <= 650; y += 100) {
      layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
    }
    layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 650, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }
}
