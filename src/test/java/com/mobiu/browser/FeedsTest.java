/*
 * FeedsScreens gives each test a fresh ContentServer and points Config's API URL at it before it
 * builds the home activity from the launcher intent. It then reaches every screen by taking the
 * intent the app last started and building a CardListActivity for it, keeping only the newest
 * controller in current. Tests run in the order: seed the server, open a page, act, then wait with
 * waitFor for the adapter or server to catch up, since loads finish asynchronously. FeedsTest uses
 * these helpers to run the common jobs end to end: cursor paging, tab switching by intent,
 * commenting and replying, subscribing, search history, and closing or disliking cards.
 */
package com.mobiu.browser;

import static com.mobiu.browser.BrowserTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AccountInfo;
import app.ads.BrowserTabFragment;
import app.ads.AccountInfoStore;
import app.ads.CardAnnotationFactory;
import app.ads.CardAnnotations;
import app.ads.CardListActivity;
import app.ads.CommentDetailFragment;
import app.ads.CommentListFragment;
import app.ads.MixedListFragment;
import app.ads.TabListFragment;
import app.ads.TabManager2;
import com.alvatix.mixed_list.model.ResourceInfo;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.activity.YoutubeVideoWebViewActivity;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.search.ActionBarSearchView;
import com.alvatix.premium.search.HotQueriesActivity;
import com.brarofen.em.common.proto.Card;
import com.brarofen.em.server.ContentServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The screens of the feeds tests: the app started from its launcher, the content server stand-in
 * (stubs/com/brarofen/em/server/ContentServer) on 127.0.0.1 behind Config's API URL, and the
 * routes the app's own intents take from there.
 */
abstract class FeedsScreens {
  /**
   * An intent URI string that other tests extend by inserting extras just before ";end".
   */
  static final String EXPLORE = "intent://app.example/list/explore#Intent;scheme=http;"
      + "action=phoenix.intent.action.EXPLORE_NAVIGATE;package=_package.local;end";
  ContentServer server;
  YoutubeVideoWebViewActivity home;
  /**
   * Holds the newest screen's controller. start pauses and stops the previous one, and only
   * tearDown destroys the last.
   */
  ActivityController<CardListActivity> current;

  @Before
  public void setUp() throws Exception {
    // The server starts before the app is built, so Config already points at it when the home
    // activity first loads.
    server = new ContentServer();
    Config.setApiUrl(server.baseUrl());
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    home = Robolectric.buildActivity(YoutubeVideoWebViewActivity.class, launch).setup().get();
  }

  @After
  public void tearDown() {
    if (current != null) {
      // Only a controller that is still running needs shutting down. Earlier screens were stopped
      // when start replaced them.
      current.pause().stop().destroy();
    }
    server.stop();
    // TabManager2.INSTANCE outlives a test, so its tabs are cleared to keep the next test's home
    // page from seeing them.
    TabManager2.INSTANCE.clear();
  }

  static String view(String path) {
    return new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/" + path)).toUri(Intent.URI_INTENT_SCHEME);
  }

  static List<Card> cards(String prefix, int count, String action) {
    // count cards of kind 1002, each titled prefix plus index under 20001, all sharing the given
    // intent URI as their action. A null action gives cards that open nothing.
    List<Card> cards = new ArrayList<>();
    for (int i = 0; i < count; i++) {
      cards.add(CardAnnotationFactory.createCard(1002, action, CardAnnotationFactory.ofString(20001, prefix + i)));
    }
    return cards;
  }

  /** A tab page, opened from the home through NavigationManager as a speed dial's intent: link does. */
  CardListActivity openExplore(String uri) {
    // The home activity issues the intent, and start then builds the screen it aimed at.
    NavigationManager.openIntentUrl(home, uri, null, null);
    return start(home);
  }

  TabListFragment tabs(String uri) throws InterruptedException {
    TabListFragment tabs = (TabListFragment) page(openExplore(uri));
    // Waits only until the tab list is non-empty. explore also waits for the current tab's cards.
    waitFor(() -> tabs.getTabs() != null && !tabs.getTabs().isEmpty());
    return tabs;
  }

  /** The explore page with its default tab's first page shown. */
  TabListFragment explore() throws InterruptedException {
    TabListFragment tabs = tabs(EXPLORE);
    waitFor(() -> loaded(tabs.getCurrentFragment()));
    return tabs;
  }

  /** Builds the screen the activity started, after checking the app aimed its intent there. */
  CardListActivity start(Activity from) {
    // getNextStartedActivity removes the intent it returns, so each started screen can be built
    // once. If nothing was started, the call below fails with an exception instead of an
    // assertion.
    Intent next = shadowOf(from).getNextStartedActivity();
    assertEquals(CardListActivity.class.getName(), next.getComponent().getClassName());
    if (current != null) {
      // The previous screen is paused and stopped, as when a new activity covers it, but it stays
      // alive, so fragments held from it can still be read.
      current.pause().stop();
    }
    current = Robolectric.buildActivity(CardListActivity.class, next).setup();
    return current.get();
  }

  /** Taps a card and builds the list screen its intent opens. */
  Fragment open(MixedListFragment list, int position) {
    itemView(list, position).performClick();
    return page(start(list.getActivity()));
  }

  static Fragment page(CardListActivity activity) {
    // Each list screen holds its page fragment in android.R.id.content.
    return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
  }

  static boolean loaded(Fragment fragment) {
    // False for any fragment that is not a MixedListFragment, and until the adapter has a card
    // list at all, even an empty one.
    return fragment instanceof MixedListFragment && ((MixedListFragment) fragment).getAdapter() != null
        && ((MixedListFragment) fragment).getAdapter().getCards() != null;
  }

  static List<String> titles(MixedListFragment list, int annotationId) {
    List<String> titles = new ArrayList<>();
    for (Card card : list.getAdapter().getCards()) {
      // Adds null for a card without the annotation, which is how the tests spot cards without
      // text.
      titles.add(CardAnnotations.getString(card, annotationId));
    }
    return titles;
  }

  static View itemView(MixedListFragment list, int position) {
    RecyclerView recycler = list.getRecyclerView();
    // Scrolling first and then idling lets the RecyclerView lay out the row, since
    // findViewByPosition only finds views already laid out.
    recycler.scrollToPosition(position);
    shadowOf(Looper.getMainLooper()).idle();
    return recycler.getLayoutManager().findViewByPosition(position);
  }

  /** Types the text into the comment input under a comment page and taps its send control. */
  static void type(MixedListFragment page, String text) {
    ((EditText) page.getView().findViewById(R.id.comment_input)).setText(text);
    // idle runs the send's main-thread work so that, for example, a sign-in activity has started
    // by the time the caller checks.
    page.getView().findViewById(R.id.comment_send).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  static Intent post(String query) {
    // The comment's fields ride as query parameters of the data URI. The event number in the extra
    // matches the one the tests send directly on RxBus.
    return new Intent("alvatix.intent.action.SEND_RXBUS_EVENT", Uri.parse("app://comment?" + query))
        .putExtra("rxbus_event", 1027);
  }

  static List<Integer> ids(MixedListFragment list) {
    List<Integer> ids = new ArrayList<>();
    for (Card card : list.getAdapter().getCards()) {
      ids.add(card.cardId);
    }
    return ids;
  }
}

/**
 * One test a job of the feeds and comments area, each from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest extends FeedsScreens {
  @Test
  public void listPagesLoadByCursorAndOpenTheirCards() throws Exception {
    server.putTabs("list/explore", 0, "Videos", "list/videos");
    // Twelve cards share one action, so card 11 opens list/more.
    server.putCards("list/videos", cards("video ", 12, view("list/more")));
    server.putCards("list/more", cards("more ", 2, null));
    MixedListFragment list = (MixedListFragment) explore().getCurrentFragment();
    // Only the first five cards are shown at first. Each scroll to the end loads the next five by
    // cursor, giving 10 and then 12.
    assertEquals(Arrays.asList("video 0", "video 1", "video 2", "video 3", "video 4"), titles(list, 20001));

    list.getRecyclerView().scrollBy(0, 100000);
    waitFor(() -> list.getAdapter().getCards().size() == 10);
    list.getRecyclerView().scrollBy(0, 100000);
    waitFor(() -> list.getAdapter().getCards().size() == 12);
    assertEquals("video 11", titles(list, 20001).get(11));

    MixedListFragment more = (MixedListFragment) open(list, 11);
    waitFor(() -> loaded(more));
    assertEquals(Arrays.asList("more 0", "more 1"), titles(more, 20001));
  }

  @Test
  public void tabListPageShowsTheDefaultTabAndTheTabAnIntentNames() throws Exception {
    server.putTabs("list/explore", 1, "Hot", "list/hot", "New", "list/new", "Music", "list/music");
    server.putCards("list/hot", cards("hot ", 3, null));
    server.putCards("list/music", cards("music ", 3, null));
    server.putCards("list/new", Arrays.asList(
        CardAnnotationFactory.createCard(1002, view("list/hot"), CardAnnotationFactory.ofString(20001, "to hot")),
        CardAnnotationFactory.createCard(1002, new Intent("phoenix.intent.action.EXPLORE_NAVIGATE",
            Uri.parse("http://app.example/list/explore")).putExtra("url_of_default_tab", "http://app.example/list/music")
            .toUri(Intent.URI_INTENT_SCHEME), CardAnnotationFactory.ofString(20001, "to music"))));
    TabListFragment tabs = explore();
    // The default tab's cards arrive without any request to list/new.
    assertEquals(0, server.requests("list/new"));
    assertEquals(3, tabs.getTabs().size());
    assertEquals("Music", tabs.getTabs().get(2).getTitle());
    assertEquals(1, tabs.getCurrentPosition());
    MixedListFragment list = (MixedListFragment) tabs.getCurrentFragment();
    assertEquals(Arrays.asList("to hot", "to music"), titles(list, 20001));

    // The "to hot" card's view intent switches the same page to tab 0 rather than starting an
    // activity.
    itemView(list, 0).performClick();
    waitFor(() -> tabs.getCurrentPosition() == 0 && loaded(tabs.getCurrentFragment()));
    assertEquals("hot 0", titles((MixedListFragment) tabs.getCurrentFragment(), 20001).get(0));
    // Returns to tab 1 so the held "New" fragment is showing again before its second card is
    // tapped.
    tabs.selectTab(1, null);
    shadowOf(Looper.getMainLooper()).idle();
    // The EXPLORE_NAVIGATE intent's url_of_default_tab selects Music at tab 2, and no activity is
    // started, as the last check confirms.
    itemView(list, 1).performClick();
    waitFor(() -> tabs.getCurrentPosition() == 2 && loaded(tabs.getCurrentFragment()));
    assertEquals(null, shadowOf(tabs.getActivity()).getNextStartedActivity());
  }

  @Test
  public void commentsAreTypedListedWithNameAndLikesAndRepliedTo() throws Exception {
    AccountInfoStore.save(RuntimeEnvironment.getApplication(), new AccountInfo("u1", "Ann", null));
    ResourceInfo video = new ResourceInfo();
    video.id = "v1";
    video.title = "A video";
    server.putTabs("list/explore", 0, "Videos", "list/videos");
    server.putCards("list/videos", Arrays.asList(CardAnnotationFactory.createCard(1002,
        new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/list/v1/comments"))
            .putExtra("resource_info", video.toString()).putExtra("videoId", "yt1").toUri(Intent.URI_INTENT_SCHEME),
        CardAnnotationFactory.ofString(20001, "A video"))));
    MixedListFragment videos = (MixedListFragment) explore().getCurrentFragment();
    CommentListFragment comments = (CommentListFragment) open(videos, 0);
    waitFor(() -> loaded(comments));
    // The comment list for a resource with no comments shows two cards, 1170 and 1169. The 1169
    // card goes away once a comment exists.
    assertEquals(Arrays.asList(1170, 1169), ids(comments));

    // A whitespace-only comment is not posted, so the server ends with two comments, not three.
    type(comments, "  ");
    type(comments, "First");
    waitFor(() -> ids(comments).equals(Arrays.asList(1170, 1166)));
    type(comments, "Second");
    waitFor(() -> ids(comments).equals(Arrays.asList(1170, 1166, 1166)));
    assertEquals(Arrays.asList(null, "Second", "First"), titles(comments, 20016));
    assertEquals(2, server.commentIds("v1").size());
    assertEquals("Ann", ((TextView) itemView(comments, 2).findViewById(R.id.source_name)).getText().toString());
    itemView(comments, 2).findViewById(R.id.wrapper_like).performClick();
    waitFor(() -> "1".equals(((TextView) itemView(comments, 2).findViewById(R.id.favorite_count)).getText().toString()));

    // Tapping the comment itself opens its detail page with the input focused, ready for a reply.
    CommentDetailFragment detail = (CommentDetailFragment) open(comments, 2);
    waitFor(() -> loaded(detail));
    assertEquals(Arrays.asList(1168, 1167, 1169), ids(detail));
    assertTrue(detail.getView().findViewById(R.id.comment_input).hasFocus());
    View first = itemView(detail, 0);
    assertEquals("First", ((TextView) first.findViewById(R.id.text)).getText().toString());
    assertEquals("Ann", ((TextView) first.findViewById(R.id.source_name)).getText().toString());
    TextView likes = first.findViewById(R.id.favorite_count);
    assertEquals(View.VISIBLE, likes.getVisibility());
    assertEquals("1", likes.getText().toString());

    // The reply takes position 2, in place of the 1169 card the page showed while the comment had
    // no replies, and the server's count for v1 rises to 3.
    type(detail, "A reply");
    waitFor(() -> ids(detail).equals(Arrays.asList(1168, 1167, 1166)));
    assertEquals("A reply", titles(detail, 20016).get(2));
    assertEquals(3, server.commentIds("v1").size());
  }

  @Test
  public void aSubscriptionShowsOnAReloadAndOnTheChannelPageOpenedAgain() throws Exception {
    AccountInfoStore.save(RuntimeEnvironment.getApplication(), new AccountInfo("u1", "Ann", null));
    server.putTabs("list/explore", 0, "Feed", "list/feed");
    server.putCards("list/feed", cards("channels ", 1, view("list/channels")));
    server.putCards("list/channels", Arrays.asList(CardAnnotationFactory.createCard(1181, null,
        CardAnnotationFactory.ofString(20005, "A channel"), CardAnnotationFactory.ofString(20055, "ch1"))));
    MixedListFragment feed = (MixedListFragment) explore().getCurrentFragment();
    MixedListFragment list = channels(feed);
    // The subscription starts unselected, and the tap selects it once the server answers.
    assertFalse(itemView(list, 0).findViewById(R.id.subscribe_text).isSelected());
    itemView(list, 0).findViewById(R.id.subscribe_text).performClick();
    waitFor(() -> itemView(list, 0).findViewById(R.id.subscribe_text).isSelected());

    // A newly opened channel page, and then a pulled reload, still show the subscription, so it is
    // kept on the server's side and not only on the screen.
    MixedListFragment again = channels(feed);
    assertTrue(itemView(again, 0).findViewById(R.id.subscribe_text).isSelected());
    reload(again);
    assertTrue(itemView(again, 0).findViewById(R.id.subscribe_text).isSelected());
    itemView(again, 0).findViewById(R.id.subscribe_text).performClick();
    waitFor(() -> !itemView(again, 0).findViewById(R.id.subscribe_text).isSelected());
    // Unsubscribing likewise shows on a channel page opened afterwards.
    assertFalse(itemView(channels(feed), 0).findViewById(R.id.subscribe_text).isSelected());
  }

  /** Taps the feed's card that opens the channel page and waits for the page's cards. */
  MixedListFragment channels(MixedListFragment feed) {
    // Position 0 is the feed's only card, whose action opens list/channels, so every call builds a
    // new channel page.
    MixedListFragment list = (MixedListFragment) open(feed, 0);
    waitFor(() -> loaded(list));
    return list;
  }

  @Test
  public void aSearchedQueryShowsInTheHistoryCard() throws Exception {
    ((BrowserTabFragment) TabManager2.INSTANCE.getCurrentTab().getFragment()).getView()
        .findViewById(R.id.tab_nav_address).findViewById(R.id.vj).performClick();
    Intent open = shadowOf(home).getNextStartedActivity();
    ActivityController<HotQueriesActivity> search = Robolectric.buildActivity(HotQueriesActivity.class, open).setup();
    ActionBarSearchView box = search.get().findViewById(R.id.hot_queries_search);
    ((TextView) box.findViewById(R.id.v_)).setText("red birds");
    // Submitting records "red birds" in the search history. The activity is then torn down before
    // the feed is opened.
    box.findViewById(R.id.kv).performClick();
    search.pause().stop().destroy();

    server.putTabs("list/explore", 0, "Feed", "list/feed");
    server.putCards("list/feed", Arrays.asList(
        CardAnnotationFactory.createCard(2006, null, CardAnnotationFactory.ofString(20005, "History"))));
    MixedListFragment list = (MixedListFragment) explore().getCurrentFragment();
    ViewGroup tags = itemView(list, 0).findViewById(R.id.k_);
    assertEquals(1, tags.getChildCount());
    assertEquals("red birds", ((TextView) tags.getChildAt(0)).getText().toString());
  }

  /** Pulls the list to reload it from the server and waits for the new card. */
  static void reload(MixedListFragment list) throws InterruptedException {
    // Waits for a different Card object in position 0, not different content, because a reload
    // puts new objects in place even when the server's cards are unchanged.
    Card shown = list.getAdapter().getCards().get(0);
    FeedsRulesTest.pull(list);
    waitFor(() -> list.getAdapter().getCards().get(0) != shown);
  }

  @Test
  public void cardActionsCloseAWebCardAndDislikeWithUndo() throws Exception {
    server.putTabs("list/explore", 0, "Feed", "list/feed");
    server.putCards("list/feed", Arrays.asList(
        CardAnnotationFactory.createCard(3000, null, CardAnnotationFactory.ofString(20017, "promo"),
            CardAnnotationFactory.ofString(20018, "https://example.org/promo"), CardAnnotationFactory.ofLong(10003, 3600L)),
        CardAnnotationFactory.createCard(1001, null, CardAnnotationFactory.ofString(20001, "not for me")),
        CardAnnotationFactory.createCard(1002, null, CardAnnotationFactory.ofString(20001, "a video"))));
    MixedListFragment list = (MixedListFragment) explore().getCurrentFragment();
    assertEquals(Arrays.asList(3000, 1001, 1002), ids(list));

    // The web card's close control removes it from the list.
    itemView(list, 0).findViewById(R.id.eg).performClick();
    waitFor(() -> ids(list).equals(Arrays.asList(1001, 1002)));

    // Disliking the 1001 card removes it. The snackbar's action undoes this and puts it back ahead
    // of the 1002 card.
    itemView(list, 0).findViewById(R.id.close).performClick();
    waitFor(() -> ids(list).equals(Arrays.asList(1002)));
    list.getActivity().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
    waitFor(() -> ids(list).equals(Arrays.asList(1001, 1002)));
  }
}
