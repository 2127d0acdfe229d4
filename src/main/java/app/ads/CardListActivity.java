/*
 * An activity that picks its single content fragment from the launching intent's action and path
 * segments, then handles the card intents raised inside it. onCardIntent tries the handlers in
 * this order: bus event, subscribe toggle, current page, new list screen and finally
 * ContentRouter. Back presses go to the page first when the page is a BackHandler.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alvatix.base.BaseActivity;
import com.alvatix.mixed_list.model.ResourceInfo;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.RxBus;
import com.brarofen.em.common.proto.Card;
import com.brarofen.em.common.proto.CardAnnotation;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The screen of the content server's lists, the host its list pages hand card intents on to. It
 * takes the routes the cards and tabs open: EXPLORE_NAVIGATE shows the tabs of the page its data
 * names; VIEW http://app.example/list/comment/{id}/detail a comment with its replies,
 * list/{id}/comments the comments of a resource, any other list/... a card list (each on the list
 * url UrlParser gives).
 */
public class CardListActivity extends BaseActivity implements ActionListener {
  static final String EXPLORE_NAVIGATE = "phoenix.intent.action.EXPLORE_NAVIGATE";
  static final String SEND_RXBUS_EVENT = "alvatix.intent.action.SEND_RXBUS_EVENT";
  static final String SUBSCRIBE = "phoenix.intent.action.SUBSCRIBE";
  /**
   * Only list paths on this host open in a new CardListActivity; see isListIntent.
   */
  private static final String HOST = "app.example";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(getIntent().getStringExtra("title"));
    // On recreation the fragment manager restores the page itself, so adding it again would stack
    // a second copy.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .replace(android.R.id.content, createPage(getIntent())).commit();
    }
  }

  private Fragment createPage(Intent intent) {
    // The intent must carry data, because getPathSegments is called on it directly.
    Uri data = intent.getData();
    List<String> segments = data.getPathSegments();
    // The extras are copied, so adding url does not change the launching intent.
    Bundle args = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
    args.putString("url", UrlParser.parse(data));
    Fragment page;
    // The action is checked before the path. For the path /list/comment/42/detail the segments are
    // list, comment, 42 and detail: four in all, with comment second and detail fourth, so it gets
    // CommentDetailFragment. /list/42/comments has three segments ending in comments, so it gets
    // CommentsFragment.
    if (EXPLORE_NAVIGATE.equals(intent.getAction())) {
      page = new TabsFragment();
    } else if (segments.size() == 4 && "comment".equals(segments.get(1)) && "detail".equals(segments.get(3))) {
      page = new CommentDetailFragment();
    } else if (segments.size() == 3 && "comments".equals(segments.get(2))) {
      page = new CommentsFragment();
    } else {
      // Other lists take their fragment class and arguments from the tab factory, so args,
      // including url, go unused on this path.
      TabSpec list = new TabViewFactoryImpl().createTab(null, intent);
      return Fragment.instantiate(this, list.getFragmentClass().getName(), list.getArgs());
    }
    page.setArguments(args);
    return page;
  }

  private static boolean isListIntent(Intent intent) {
    Uri data = intent.getData();
    // && binds tighter than ||. An EXPLORE_NAVIGATE intent with any data therefore counts, while a
    // VIEW intent must also be on HOST with a path starting /list/.
    return data != null && (EXPLORE_NAVIGATE.equals(intent.getAction())
        || Intent.ACTION_VIEW.equals(intent.getAction()) && HOST.equals(data.getHost())
        && data.getPath() != null && data.getPath().startsWith("/list/"));
  }

  /**
   * An event intent goes on the bus with itself as obj1; a subscribe intent subscribes to the
   * card's channel (20055) or unsubscribes from it, by its subscribed state (20040), and on the
   * server's answer turns that state over and tells the card's holder (1069 subscribed, 1070 not,
   * with the old and the new card); the tab page picks the tab an intent names; a list opens in a
   * new list screen. Others go through the app's content router, and are left to the card when
   * nothing takes them.
   */
  @Override
  public boolean onCardIntent(Context context, Card card, Intent intent) {
    if (SEND_RXBUS_EVENT.equals(intent.getAction())) {
      // The event id comes from the rxbus_event extra and is -1 when that extra is absent.
      RxBus.getInstance().send(intent.getIntExtra("rxbus_event", -1), intent);
      return true;
    }
    if (SUBSCRIBE.equals(intent.getAction())) {
      CardAnnotation state = CardAnnotations.findAnnotation(card, 20040);
      // A missing annotation, a missing int value or 0 all count as not subscribed, so the tap
      // subscribes; any other value unsubscribes. For example, a state of 1 gives subscribe false,
      // a new state of 0 and event 1070.
      boolean subscribe = state == null || state.intValue == null || state.intValue == 0;
      Card.Builder changed = card.newBuilder();
      changed.annotation.remove(state);
      changed.annotation.add(CardAnnotationFactory.ofInt(20040, subscribe ? 1 : 0));
      // The event is built before the request, with the old card and the rebuilt card, so the
      // callback only has to send it.
      final RxBus.Event event = new RxBus.Event(subscribe ? 1069 : 1070, card, changed.build());
      event.arg1 = 1;
      SubscriptionApi api = PhoenixApplication.getInstance().getComponent().getSubscriptionApi();
      // channelId is null when the card lacks annotation 20055, and it is passed on unchecked.
      String channelId = CardAnnotations.getString(card, 20055);
      (subscribe ? api.subscribe(channelId) : api.unsubscribe(channelId))
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<Void>() {
            @Override
            public void call(Void answer) {
              // The event is sent only on a successful answer, and on the main thread. Errors go
              // to debuggingThrowableAction and nothing is sent.
              RxBus.getInstance().send(event);
            }
          }, ProductionEnv.debuggingThrowableAction());
      // Returns true at once, and the outcome arrives later through the bus.
      return true;
    }
    Fragment page = getSupportFragmentManager().findFragmentById(android.R.id.content);
    // A tab page may claim the intent, for example to switch to the tab it names.
    if (page instanceof TabListFragment && ((TabListFragment) page).onCardIntent(context, card, intent)) {
      return true;
    }
    if (isListIntent(intent)) {
      startActivity(new Intent(intent).setClass(this, CardListActivity.class));
      return true;
    }
    // The router's result becomes the answer, so false leaves the intent to the card.
    return new ContentRouter().route(context, card, intent);
  }

  @Override
  public void onBackPressed() {
    Fragment page = getSupportFragmentManager().findFragmentById(android.R.id.content);
    if (!(page instanceof BackHandler) || !((BackHandler) page).onBackPressed()) {
      super.onBackPressed();
    }
  }

  /**
   * The tab list page of EXPLORE_NAVIGATE.
   */
  public static class TabsFragment extends TabListFragment {
  }

  /**
   * The comments of the resource a list/{id}/comments route names: its resource_info extra, or the
   * bare id; paged while the server has more, with the comment input under them.
   */
  public static class CommentsFragment extends CommentListFragment {
    private ResourceInfo resourceInfo;

    @Override
    public ResourceInfo getResourceInfo() {
      // Resolved once and then cached. The resource_info argument is tried first; failing that, a
      // bare ResourceInfo is made whose id is the second slash-separated part of the url.
      if (resourceInfo == null) {
        resourceInfo = ResourceInfo.from(getArguments().getString("resource_info"));
        if (resourceInfo == null) {
          resourceInfo = new ResourceInfo();
          resourceInfo.id = getUrl().split("/")[1];
        }
      }
      return resourceInfo;
    }

    @Override
    public String getVideoId() {
      return getArguments().getString("videoId");
    }

    @Override
    public boolean updateEmptyState() {
      return true;
    }

    @Override
    protected int getLayoutResId() {
      return R.layout.fragment_comment_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
      // The input is pointed at the resource id only after super has set up the view.
      // getResourceInfo fills the cache here if it is still empty.
      super.onViewCreated(view, savedInstanceState);
      ((CommentInputView) view.findViewById(R.id.comment_input_view)).setTarget(getResourceInfo().id, null, false);
    }
  }
}
