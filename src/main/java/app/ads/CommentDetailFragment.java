/*
 * Shows one comment and its replies as a paged card list, and keeps that list in step as replies
 * are added or removed. fetchPage turns each CommentDetail page into cards, adds the main comment
 * and header only on the first page, and counts the replies in commentCount. subscribeRxEvents
 * listens on RxBus for removal, posting and reply-click events. Posting goes through
 * commentService and then insertComment, removal through removeComment, and clicks through
 * handleSendIntent and scrollToComment. insertComment and removeComment edit the adapter's card
 * list in place, so they rely on the header order built in fetchPage and on commentCount matching
 * the replies shown.
 */
package app.ads;

import javax.inject.Inject;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dayuwuxian.em.comment.common.proto.Comment;
import com.dayuwuxian.em.comment.common.proto.CommentBody;
import com.dayuwuxian.em.comment.common.proto.CommentDetail;
import com.alvatix.mixed_list.model.CommentInfo;
import com.alvatix.mixed_list.model.ResourceInfo;
import com.alvatix.util.ProductionEnv;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.brarofen.base.utils.RxBus;
import com.brarofen.em.common.proto.Card;
import com.brarofen.em.common.proto.CardAnnotation;
import com.brarofen.em.common.proto.ListPageResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class CommentDetailFragment extends UrlListFragment {

  /**
   * Filled by the injector in onAttach and null until then; fetchPage and postComment both
   * dereference it.
   */
  @Inject CommentApi commentService;

  /**
   * Third "/"-separated segment of url, set in onCreate; it is passed to loadCommentDetail and to
   * the input view's target.
   */
  private String sourceId;

  /**
   * Running reply count. fetchPage adds each page's sub-comment count, insertComment adds one, and
   * removeComment subtracts one per removed card. While it is 0, fetchPage adds the placeholder
   * and insertComment replaces the last card instead of inserting.
   */
  private int commentCount;

  private boolean showInputMethod;

  private ResourceInfo resourceInfo;

  private String videoId;

  /**
   * Kept so that a later onFragmentVisible can cancel the earlier subscription before it creates a
   * new one.
   */
  private Subscription rxEventsSubscription;

  @Override
  public void onAttach(Context context) {
    // After super.onAttach, the component found for this context is cast to CommentDetailInjector,
    // which throws ClassCastException if the component does not implement it. inject then fills
    // commentService.
    super.onAttach(context);
    ((CommentDetailInjector) ComponentLocator.getComponent(context)).inject(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // split keeps the leading empty string, so a url such as "/comment/abc" yields ["", "comment",
    // "abc"] and segments[2] is "abc". A url with fewer than three segments throws
    // ArrayIndexOutOfBoundsException.
    String[] segments = url.split("/");
    sourceId = segments[2];

    Bundle args = getArguments();
    // Without arguments, showInputMethod stays false and resourceInfo and videoId stay null, so
    // buildCommentCard adds no video annotations.
    if (args != null) {
      showInputMethod = args.getBoolean("show_input_method");
      resourceInfo = ResourceInfo.from(args.getString("resource_info"));
      videoId = args.getString("videoId");
    }
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_comment_list;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ((CommentInputView) view.findViewById(R.id.comment_input_view)).setTarget(
        getArguments() == null ? null : getArguments().getString("resource_id"), sourceId, showInputMethod);
  }

  @Override
  public void onFragmentVisible() {
    super.onFragmentVisible();
    // Each call subscribes again; subscribeRxEvents cancels the previous subscription, so each
    // event is handled once.
    subscribeRxEvents();
  }

  @Override
  public Observable<ListPageResponse> fetchPage(boolean refresh, int nextOffset) {
    // The request uses the sourceId parsed in onCreate and the page size from getPageSize. The
    // mapping runs on whichever thread delivers the CommentDetail.
    return commentService.loadCommentDetail(sourceId, this.nextOffset, getPageSize())
        .map(new Func1<CommentDetail, ListPageResponse>() {
          @Override
          public ListPageResponse call(CommentDetail commentDetail) {
            List<Comment> subComments = commentDetail.subComments;
            // commentCount grows across pages: a first page with 3 replies gives 3, and a second
            // page with 2 gives 5. A null subComments list counts as 0.
            commentCount = commentCount + (subComments == null ? 0 : subComments.size());
            List<Card> cards = new ArrayList<>();

            // Header cards are added only when isFirstPage() is true. Their order is
            // the main comment, then the 1167 card, then the placeholder. insertComment and
            // removeComment depend on it.
            if (isFirstPage()) {
              cards.add(buildCommentCard(commentDetail.comment, resourceInfo));
              cards.add(createAllRepliesHeaderCard());

              // The placeholder is added only when commentCount is still 0 after this page's
              // replies are counted; insertComment later swaps it for the first reply.
              if (commentCount == 0) {
                cards.add(CommentCards.createPlaceholderCard());
              }
            }

            if (subComments != null) {
              for (Comment comment : subComments) {
                cards.add(buildReplyCard(comment));
              }
            }

            return new ListPageResponse.Builder()
                .card(cards)
                .nextOffset(commentDetail.offset).build();
          }
        });
  }

  /**
   * Builds the 1168 main-comment card. comment.user, commentTime and starCount must be non-null,
   * because they are dereferenced or unboxed.
   */
  private Card buildCommentCard(Comment comment, ResourceInfo resourceInfo) {
    List<CardAnnotation> annotations = new ArrayList<>();
    annotations.add(CardAnnotationFactory.ofString(9, comment.id));
    annotations.add(CardAnnotationFactory.ofString(20028, comment.user.id));
    annotations.add(CardAnnotationFactory.ofStringWithAction(20026, comment.user.avatar, null));
    annotations.add(CardAnnotationFactory.ofStringWithAction(20024, comment.user.name, null));
    annotations.add(CardAnnotationFactory.ofLong(11, comment.commentTime.longValue()));
    annotations.add(CardAnnotationFactory.ofInt(10009, comment.starred ? 1 : 0));
    annotations.add(CardAnnotationFactory.ofInt(10008, comment.starCount.intValue()));
    annotations.add(CardAnnotationFactory.ofString(20016, comment.content));

    // When resourceInfo is set, the card also carries a view intent for the video detail uri, plus
    // the resource's id, cover, title and view count.
    if (resourceInfo != null) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      Uri uri = Uri.parse("http://video.example").buildUpon()
          .path("detail")
          .appendQueryParameter("url", resourceInfo.url)
          .appendQueryParameter("videoId", videoId)
          .build();
      intent.setData(uri);
      intent.putExtra("video_title", resourceInfo.title);
      intent.putExtra("play_count", resourceInfo.viewCount);
      intent.putExtra("cover_url", resourceInfo.cover);
      intent.putExtra("pos", "comment_detail");
      // CommentUtils.toUriString serializes the intent, which becomes the action string of
      // annotation 30007; that annotation has no text value.
      annotations.add(CardAnnotationFactory.ofStringWithAction(30007, null, CommentUtils.toUriString(intent)));
      annotations.add(CardAnnotationFactory.ofString(20033, resourceInfo.id));
      annotations.add(CardAnnotationFactory.ofString(20002, resourceInfo.cover));
      annotations.add(CardAnnotationFactory.ofString(20001, resourceInfo.title));
      annotations.add(CardAnnotationFactory.ofLong(10001, resourceInfo.viewCount));
    }
    return new Card.Builder()
        .cardId(1168)
        .action(null)
        .annotation(annotations)
        .build();
  }

  /**
   * Builds header card 1167, whose single text annotation is the localized all_replies string.
   * getContext() is dereferenced, so calling this while detached throws.
   */
  private Card createAllRepliesHeaderCard() {
    return CardAnnotationFactory.createCard(1167,
        null,
        CardAnnotationFactory.ofString(20001, getContext().getString(ResourceIds.StringRes.all_replies))
    );
  }

  private Card buildReplyCard(Comment comment) {
    // The click action is an intent whose data carries the reply's id and author. Its action
    // string is the one handleSendIntent requires, and its rxbus_event extra 1031 matches the
    // event code that subscribeRxEvents routes to handleSendIntent.
    Intent action = new Intent("alvatix.intent.action.SEND_RXBUS_EVENT");
    action.setData(new Uri.Builder().scheme("app").path("clickComment")
        .appendQueryParameter("commentId", comment.id)
        .appendQueryParameter("target_user_id", comment.user.id)
        .appendQueryParameter("target_user_name", comment.user.name)
        .build());
    action.putExtra("rxbus_event", 1031);
    // Unlike the main card, a reply card also carries the parent id, the replied-to user (null
    // when targetUser is null) and the resource id taken from the comment itself.
    return CardAnnotationFactory.createCard(1166, CommentUtils.toUriString(action),
        CardAnnotationFactory.ofString(9, comment.id),
        CardAnnotationFactory.ofString(20028, comment.user.id),
        CardAnnotationFactory.ofString(13, comment.parentId),
        CardAnnotationFactory.ofStringWithAction(20026, comment.user.avatar, null),
        CardAnnotationFactory.ofStringWithAction(20024, comment.user.name, null),
        CardAnnotationFactory.ofLong(11, comment.commentTime.longValue()),
        CardAnnotationFactory.ofInt(10009, comment.starred ? 1 : 0),
        CardAnnotationFactory.ofInt(10008, comment.starCount.intValue()),
        CardAnnotationFactory.ofString(20032, comment.targetUser == null ? null : comment.targetUser.id),
        CardAnnotationFactory.ofString(20031, comment.targetUser == null ? null : comment.targetUser.name),
        CardAnnotationFactory.ofString(20033, comment.resourceId),
        CardAnnotationFactory.ofString(20016, comment.content));
  }

  private void subscribeRxEvents() {
    // The subscription replaces the previous one, is tied to the lifecycle and observes on the
    // main thread, because every handler changes the adapter.
    if (rxEventsSubscription != null) {
      rxEventsSubscription.unsubscribe();
    }
    // Only codes 1027, 1029 and 1031 pass the filter, so the switch covers every code that reaches
    // it.
    rxEventsSubscription = RxBus.getInstance().filter(1027,
        1029,
        1031)
        .compose(this.<RxBus.Event>bindToLifecycle())
        .compose(RxBus.OBSERVE_ON_MAIN_THREAD)
        .subscribe(new Action1<RxBus.Event>() {
          @Override
          public void call(RxBus.Event event) {
            switch (event.what) {
              case 1029:
                CommentInfo info = (CommentInfo) event.obj1;
                removeComment(info.commentId);
                break;
              case 1027:
                // A payload that does not parse to a CommentBody is dropped without posting.
                CommentBody body = CommentUtils.parseCommentBody(event.obj1);
                if (body != null) {
                  postComment(body);
                }
                break;
              case 1031:
                Intent intent = (Intent) event.obj1;
                handleSendIntent(intent);
                break;
            }
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            // An error ends the Rx subscription, so no further events are handled until
            // onFragmentVisible subscribes again.
            reportRxBusError(throwable);
          }

          private void reportRxBusError(Throwable throwable) {
            ProductionEnv.throwExceptForDebugging(new IllegalStateException(throwable));
          }
        });
  }

  private void handleSendIntent(Intent intent) {
    // A null intent, a different action string or missing data each ends the call without
    // scrolling.
    if (intent == null
        || !TextUtils.equals("alvatix.intent.action.SEND_RXBUS_EVENT", intent.getAction())) {
      return;
    }

    if (intent.getData() == null) {
      return;
    }

    scrollToComment(intent.getData().getQueryParameter("commentId"));
  }

  private void scrollToComment(String commentId) {
    // Only the first 1166 reply card with a matching id is targeted; the card id check skips the
    // main and header cards.
    List<Card> cards = getAdapter().getCards();
    int count = cards.size();
    for (int i = 0; i < count; i++) {
      Card card = cards.get(i);
      int cardId = card.cardId;
      if (cardId == 1166
          && TextUtils.equals(CardAnnotations.getString(card, 9), commentId)) {
        final RecyclerView recyclerView = getRecyclerView();
        final int position = i;
        // The scroll runs 500 ms later and is skipped if the RecyclerView has been detached by
        // then. position is captured now, so a list edit in between shifts the target.
        recyclerView.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (!ViewUtil.isAttached(recyclerView)) {
              return;
            }

            // The cast throws unless the layout manager is a LinearLayoutManager or a subclass of
            // it.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            View view = layoutManager.findViewByPosition(position);
            if (view == null) {
              layoutManager.scrollToPosition(position);
            } else {
              // For a row already laid out, the offset is list height minus row height, which
              // aligns the row's bottom with the list's bottom: a 1000 px list and a 200 px row
              // give offset 800. Otherwise scrollToPosition just brings the row into view.
              int offset = recyclerView.getMeasuredHeight() - view.getMeasuredHeight();
              layoutManager.scrollToPositionWithOffset(position, offset);
            }
          }
        }, 500);

        break;
      }
    }
  }

  private void removeComment(String commentId) {
    // Removes every reply card with this id; each removal notifies the adapter and decrements
    // commentCount. The main 1168 card is never removed here.
    Iterator<Card> iterator = getAdapter().getCards().iterator();
    int i = -1;
    while (iterator.hasNext()) {
      i++;
      Card card = iterator.next();
      if (card.cardId == 1166
          && TextUtils.equals(CardAnnotations.getString(card, 9), commentId)) {
        iterator.remove();
        getAdapter().notifyItemRemoved(i);
        commentCount--;
      }
    }

    // 主评论后面没有 Comment 时补 Placeholder
    List<Card> cards = getAdapter().getCards();
    int count = cards.size();
    int replyHeaderIndex = -1;
    // Keeps the index of the first 1167 header; the loop runs to the end, but later headers are
    // ignored.
    for (int j = 0; j < count; j++) {
      Card card = cards.get(j);
      if (card.cardId == 1167 && replyHeaderIndex == -1) {
        replyHeaderIndex = j;
      }
    }

    // When the header is the last card, no reply follows it, so a placeholder is appended after
    // it. For example, with [main, header] the header index 1 equals size-1, and the placeholder
    // goes to position 2.
    if (replyHeaderIndex == getAdapter().getCards().size() - 1) {
      getAdapter().getCards().add(CommentCards.createPlaceholderCard());
      getAdapter().notifyItemInserted(replyHeaderIndex + 1);
    }
  }

  private void postComment(CommentBody body) {
    // The request is dropped once the fragment is destroyed, and results arrive on the main thread
    // because insertComment edits the adapter.
    commentService.postComment(body)
        .compose(this.<Comment>bindUntilEvent(FragmentEvent.DESTROY))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Comment>() {
          @Override
          public void call(Comment comment) {
            onCommentReceived(comment);
          }

          private void onCommentReceived(Comment comment) {
            insertComment(comment);
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            onPostCommentError(throwable);
          }

          private void onPostCommentError(Throwable throwable) {
            // A 403 response shows the forbidden dialog and stops there; any other error,
            // including other HTTP codes, goes to throwExceptForDebugging.
            if (throwable instanceof HttpException && ((HttpException) throwable).code() == 403) {
              CommentUtils.showForbiddenDialog(getContext());
              return;
            }
            ProductionEnv.throwExceptForDebugging(new RuntimeException(throwable));
          }
        });
  }

  private void insertComment(Comment comment) {
    // we don't expect a primary comment here
    if (comment.parentId == null) {
      ProductionEnv.throwExceptForDebugging(
          new RuntimeException("Expecting a secondary comment but found a primary one: " + comment));
      return;
    }

    // Send the new reply's info through RxBus
    CommentInfo commentInfo = new CommentInfo();
    commentInfo.commentId = comment.id;
    commentInfo.parentId = comment.parentId;
    commentInfo.resourceId = comment.resourceId;
    // The 1028 event goes out before the list is touched, so it is sent even if the insertion
    // below bails out.
    RxBus.getInstance().send(new RxBus.Event(1028, commentInfo));

    List<Card> cards = getAdapter().getCards();
    int index;
    Card card = buildReplyCard(comment);
    if (commentCount == 0) {
      // replace the placeholder card with the new comment
      index = cards.size() - 1;
      // The last card must have id 1169, or the reply is not shown. Example: [main, header,
      // placeholder] gives index 2, and the reply takes that slot.
      if (cards.get(index).cardId != 1169) {
        ProductionEnv.throwExceptForDebugging(
            new IllegalArgumentException("Empty comments card not found"));
        return;
      }
      getAdapter().getCards().remove(index);
      getAdapter().getCards().add(card);
      // The list size does not change, so notifyItemChanged is used on that slot.
      getAdapter().notifyItemChanged(index);
      commentCount++;
      getRecyclerView().scrollToPosition(index);
      return;
    }

    int count = cards.size();
    // 0 cannot be a real target, because a header at position 0 yields 1, so 0 means no header was
    // found.
    index = 0;
    for (int i = 0; i < count; i++) {
      if (cards.get(i).cardId == 1167) {
        index = i + 1;
        break;
      }
    }

    if (index == 0) {
      ProductionEnv.throwExceptForDebugging(
          new IllegalArgumentException("cannot find target header"));
    }

    // Inserting right after the header puts the newest reply first: for [main, header, r1, r2],
    // index is 2, and the new reply goes ahead of r1.
    getAdapter().getCards().add(index, card);
    commentCount++;
    getAdapter().notifyItemInserted(index);
    getRecyclerView().scrollToPosition(index);
  }

  /**
   * Implemented by the component that ComponentLocator returns; onAttach casts to this interface
   * to inject the fragment.
   */
  public interface CommentDetailInjector {
    void inject(CommentDetailFragment f);
  }
}
