/*
 * Shows one comment card in a list and keeps its like state and reply count in step with events on
 * the shared RxBus. bindCard reads annotations from the card into views and into the fields liked,
 * commentId, resourceId and parentId. The constructor subscribes once to event 1030 (like changes)
 * and, when the hyperlink view exists, to 1028 and 1029, which raise or lower the reply count. A
 * like tap calls the comment API and, on success, posts 1030 instead of changing views directly.
 * Every holder whose commentId matches, this one included, then updates through its subscription.
 * Each update rebuilds the Card through its builder and puts it back into the adapter's list at
 * this holder's position, so a later rebind shows the new values.
 */
package com.alvatix.mixed_list.view.card;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.alvatix.mixed_list.api.AnnotationEntry;
import com.alvatix.mixed_list.model.CommentInfo;
import com.alvatix.util.ProductionEnv;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.base.utils.RxBus;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.em.common.proto.Card;
import com.brarofen.em.common.proto.CardAnnotation;

import java.util.List;

import app.ads.AccountManager;
import app.ads.ActionListener;
import app.ads.AnnotatedCardViewHolder;
import app.ads.CardAnnotations;
import app.ads.CardContext;
import app.ads.CardListAdapter;
import app.ads.CommentApi;
import app.ads.ComponentLocator;
import app.ads.IntentParser;
import app.ads.LinkSpanFactory;
import app.ads.ListDialog;
import app.ads.ResourceIds;
import app.ads.SnackbarHelper;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class CommentViewHolder extends AnnotatedCardViewHolder {

  @BindView(ResourceIds.Id.hyperlink)
  TextView mViewAll;
  @BindView(ResourceIds.Id.like)
  ImageView mViewLike;
  @BindView(ResourceIds.Id.wrapper_like)
  ViewGroup mLikeWrapper;
  @BindView(ResourceIds.Id.favorite_count)
  TextView mViewFavoriteCount;

  @Inject
  public AccountManager accountManager;
  @Inject
  public CommentApi commentApi;
  CardAnnotation likeStatusAnnotation;
  CardAnnotation likeCountAnnotation;

  /**
   * Mirrors the like status of the bound card and is overwritten by 1030 events. onLikeClick uses
   * it to choose between like and unlike.
   */
  private boolean liked = false;
  /**
   * Set in readCommentIds from annotations 9, 20033 and 13, or null when that annotation is
   * missing. commentId is the key both bus filters match against.
   */
  private String commentId;
  private String resourceId;
  private String parentId;
  protected CardListAdapter adapter;

  public CommentViewHolder(CardContext cardContext, View view, ActionListener actionListener, CardListAdapter adapter) {
    super(cardContext, view, actionListener);
    // Views must be bound before registerEventListeners, because it checks mViewAll to decide
    // whether to subscribe to reply events. Injection must also run before any click can reach
    // accountManager or commentApi.
    ButterKnife.bind(this, view);

    ((Injector) ComponentLocator.getComponent(cardContext.getContext())).inject(this);
    this.adapter = adapter;
    // Subscriptions are made once per holder, not once per bind, and last until the fragment's
    // DESTROY_VIEW. The filters read commentId when each event arrives, so a recycled holder
    // reacts to whichever comment it shows now.
    registerEventListeners();
  }

  /**
   * Both card-list replacements below go through this method, so a subclass can override it to
   * supply a different adapter.
   */
  protected CardListAdapter getCardListAdapter() {
    return adapter;
  }

  @Override
  public void bindCard(Card card) {
    super.bindCard(card);

    updateViewAllVisibility();
    updateLikeState();
    // Runs after the two view updates; neither of them reads the ids, so the order between them
    // does not matter.
    readCommentIds();
  }

  private void readCommentIds() {
    CardAnnotation cardAnnotationId = getAnnotation(9);
    commentId = cardAnnotationId == null ? null : cardAnnotationId.stringValue;

    CardAnnotation cardAnnotationResourceId = getAnnotation(20033);
    resourceId = cardAnnotationResourceId == null ? null : cardAnnotationResourceId.stringValue;

    CardAnnotation cardAnnotationParentId = getAnnotation(13);
    parentId = cardAnnotationParentId == null ? null : cardAnnotationParentId.stringValue;
  }

  private void updateViewAllVisibility() {
    if (mViewAll == null) {
      return;
    }

    CardAnnotation annotation = CardAnnotations.findAnnotation(card, 20030);
    // updateReplyCount rewrites this same annotation, so a later rebind shows or hides the link to
    // match the stored count.
    if (annotation == null || TextUtils.isEmpty(annotation.stringValue)) {
      mViewAll.setVisibility(View.GONE);
    } else {
      mViewAll.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The comment counts as liked only when intValue is exactly 1. A missing count shows as 0, which
   * bindLikeCount renders as empty text. Re-enabling the wrapper undoes the disable done in
   * onLikeClick.
   */
  private void updateLikeState() {
    likeStatusAnnotation = CardAnnotations.findAnnotation(card, 10009);
    likeCountAnnotation = CardAnnotations.findAnnotation(card, 10008);
    liked = likeStatusAnnotation != null && likeStatusAnnotation.intValue != null &&
        likeStatusAnnotation.intValue == 1;
    int likeCount = likeCountAnnotation != null && likeCountAnnotation.intValue != null ?
        likeCountAnnotation.intValue : 0;
    mLikeWrapper.setEnabled(true);
    bindLikeCount(likeCount);
  }

  private void registerEventListeners() {
    RxBus.getInstance().filter(1030)
       .filter(new Func1<RxBus.Event, Boolean>() {
         @Override
         public Boolean call(RxBus.Event event) {
           String commentId = (String) event.obj1;
           // obj1 carries the commentId of the comment whose like changed, and obj2 carries the
           // new liked flag.
           return commentId != null && commentId.equals(CommentViewHolder.this.commentId);
         }
       }).compose(getFragment().<RxBus.Event>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
       .compose(RxBus.OBSERVE_ON_MAIN_THREAD)
       .subscribe(new Action1<RxBus.Event>() {
         @Override
         public void call(RxBus.Event event) {
           liked = (Boolean) event.obj2;
           // The new count comes from the displayed text, not the card, and empty text parses as
           // 0. Shown "" with liked true gives 1, and shown "5" with liked false gives 4. The
           // clamps keep the result at least 1 when liked and at least 0 otherwise.
           int count = parseCount(mViewFavoriteCount.getText().toString());
           int newCount;
           if (liked) {
             newCount = count + 1;
             if (newCount < 1) newCount = 1;
           } else {
             newCount = count - 1;
             if (newCount < 0) newCount = 0;
           }
           // Writes the new values into the card so that a rebind after scrolling does not bring
           // back the old ones.
           updateLikeAnnotations(liked, newCount);
           bindLikeCount(newCount);
           mLikeWrapper.setEnabled(true);
         }
       });

    // Only layouts that contain the hyperlink view track reply counts.
    if (mViewAll != null) {
      RxBus.getInstance()
         .filter(1028, 1029)
         .filter(new Func1<RxBus.Event, Boolean>() {
           @Override
           public Boolean call(RxBus.Event event) {
             CommentInfo commentInfo = (CommentInfo) event.obj1;
             // obj1 is the CommentInfo of the added or removed comment. The event counts only when
             // that comment's parentId equals this holder's non-empty commentId.
             return !TextUtils.isEmpty(commentId) &&
                 !TextUtils.isEmpty(commentInfo.parentId) &&
                 TextUtils.equals(commentId, commentInfo.parentId);
           }
         })
         .compose(getFragment()
            .<RxBus.Event>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
         .compose(RxBus.OBSERVE_ON_MAIN_THREAD)
         .subscribe(new Action1<RxBus.Event>() {
           @Override
           public void call(RxBus.Event event) {
             updateReplyCount(event.what);
           }
         }, new Action1<Throwable>() {
           @Override
           public void call(Throwable e) {
             ProductionEnv.throwExceptForDebugging(new IllegalStateException(e));
           }
         });
    }
  }

  private void updateReplyCount(int type) {
    CardAnnotation currentCountAnnotation = getAnnotation(12);
    // Starts from annotation 12, or 0 when it is missing. With a count of 3, event 1029 gives 2
    // and the plural text for 2. With a count of 1, event 1029 gives 0, which leaves viewAllStr
    // null and hides the link.
    int currentCount = currentCountAnnotation != null && currentCountAnnotation.intValue != null ?
        currentCountAnnotation.intValue : 0;
    switch (type) {
      case 1028:
        currentCount++;
        break;
      case 1029:
        currentCount--;
        break;
      default:
        ProductionEnv.throwExceptForDebugging(new IllegalArgumentException("The EventBus " + type + " is unknown"));
        break;
    }

    String viewAllStr = null;
    if (currentCount > 0) {
      // The count is passed twice: once to pick the plural form and once as the format argument.
      viewAllStr = getFragment().getResources()
         .getQuantityString(ResourceIds.PluralsRes.view_all_replies, currentCount, currentCount);
    }

    // Swaps annotations 12 and 20030 for copies holding the new count and text. newBuilder is
    // called on both, so the card is expected to carry both.
    Card.Builder builder = card.newBuilder();
    CardAnnotation replyCountAnnotation = getAnnotation(12);
    CardAnnotation specialTextAnnotation = getAnnotation(20030);
    builder.annotation.remove(replyCountAnnotation);
    builder.annotation.remove(specialTextAnnotation);
    builder.annotation.add(replyCountAnnotation.newBuilder().
       intValue(currentCount).build());
    builder.annotation.add(specialTextAnnotation.newBuilder().
       stringValue(viewAllStr).build());
    card = builder.build();

    List<Card> cards = getCardListAdapter().getCards();
    int position = getAdapterPosition();
    // A detached holder (position -1) keeps the rebuilt card only in its own field and skips the
    // view update.
    if (position == -1) return;
    cards.remove(position);
    cards.add(position, card);
    indexAnnotations();
    mViewAll.setVisibility(currentCount <= 0 ? View.GONE : View.VISIBLE);
    mViewAll.setText(viewAllStr);
  }

  private void bindLikeCount(int likeCount) {
    mViewLike.setSelected(liked);
    mViewFavoriteCount.setSelected(liked);
    // Zero shows as empty text. The 1030 handler depends on this, because it parses empty text
    // back to 0.
    mViewFavoriteCount.setText(likeCount == 0 ? "" : String.valueOf(likeCount));
  }

  @Override
  public void bindText(TextView textView, final AnnotationEntry entry, Object text) {
    // Annotation 20016 gets "@" plus the nickname (20031) as a prefix, with a link span built from
    // the user id (20032). With nickname "ann" and text "hi", the result is "@ann hi" with the
    // span covering characters 0 to 4. Without both values, the plain text is shown.
    if (entry.annotationId == 20016) {
      if (!(text instanceof CharSequence)) {
        return;
      }

      CardAnnotation userNickName = getAnnotation(20031);
      CardAnnotation userId = getAnnotation(20032);
      if (userId != null && !TextUtils.isEmpty(userId.stringValue) &&
          userNickName != null && !TextUtils.isEmpty(userNickName.stringValue)) {
        String id = userId.stringValue;
        final String nick = "@" + userNickName.stringValue;

        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(nick).append(" ").append((CharSequence) text);

        span.setSpan(LinkSpanFactory.create(textView.getContext(), id), 0, nick.length(),
           Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(span);
      } else {
        textView.setText((CharSequence) text);
      }
    } else {
      super.bindText(textView, entry, text);
    }
  }

  @Override
  public boolean onLongClick(View v) {
    if (!SystemUtil.isActivityValid(getFragment().getContext())) {
      // Returning false leaves the long press unconsumed and shows no dialog.
      return false;
    }

    ListDialog.ListDialogBuilder builder = new ListDialog.ListDialogBuilder(getFragment().getContext());
    builder.addItem(getFragment().getString(ResourceIds.StringRes.copy), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        copyComment();
        dialogInterface.dismiss();
      }
    });

    // Copy is always offered. The comment's author gets delete, and anyone else gets report.
    if (isOwnComment()) {
      builder.addItem(getFragment().getString(ResourceIds.StringRes.delete), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
          deleteComment();
          dialogInterface.dismiss();
        }
      });
    } else {
      builder.addItem(getFragment().getString(ResourceIds.StringRes.report), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
          reportComment();
          dialogInterface.dismiss();
        }
      });
    }

    builder.setCancelable(true);
    builder.create().show();
    return true;
  }

  private boolean isOwnComment() {
    // A signed-out user never owns a comment. Ownership compares annotation 20028 with the account
    // id.
    if (accountManager.getAccountInfo() == null) {
      return false;
    }

    CardAnnotation userId = getAnnotation(20028);
    if (userId == null || TextUtils.isEmpty(userId.stringValue)) {
      return false;
    } else {
      return userId.stringValue.equals(accountManager.getAccountInfo().getId());
    }
  }

  private void copyComment() {
    CardAnnotation cardAnnotation = getAnnotation(20016);
    // Copies the raw string of annotation 20016, without the "@nickname" prefix that bindText adds
    // for display.
    if (cardAnnotation == null || TextUtils.isEmpty(cardAnnotation.stringValue)) {
      return;
    }

    ClipboardManager clipboard = (ClipboardManager) GlobalConfig.getAppContext().
       getSystemService(Context.CLIPBOARD_SERVICE);
    if (clipboard == null) return;
    clipboard.setPrimaryClip(ClipData.newPlainText(null, cardAnnotation.stringValue));
    SnackbarHelper.make(cardContext, ResourceIds.StringRes.copy_suc, -1).show();
  }

  private void deleteComment() {
    if (!NetworkUtil.isNetworkConnected(getFragment().getContext())) {
      Toast.makeText(getFragment().getContext(), ResourceIds.StringRes.network_check_tips, Toast.LENGTH_SHORT).show();
      return;
    }

    // Built before the request and captured by the success callback. The 1029 event lets holders
    // whose commentId equals this parentId lower their reply count.
    final CommentInfo commentInfo = new CommentInfo();
    commentInfo.resourceId = resourceId;
    commentInfo.parentId = parentId;
    commentInfo.commentId = commentId;
    commentApi.deleteComment(commentId)
       .compose(getFragment().<Void>bindUntilEvent(FragmentEvent.DESTROY))
       .observeOn(AndroidSchedulers.mainThread())
       .subscribe(new Action1<Void>() {
         @Override
         public void call(Void aVoid) {
           RxBus.getInstance().send(1029, commentInfo);
           SnackbarHelper.make(cardContext, ResourceIds.StringRes.video_delete_success, -1).show();
         }
       }, new Action1<Throwable>() {
         @Override
         public void call(Throwable e) {
           ProductionEnv.throwExceptForDebugging(new RuntimeException(e));
           SnackbarHelper.make(cardContext, ResourceIds.StringRes.delete_fail, -1).show();
         }
       });
  }

  private void reportComment() {
    if (!NetworkUtil.isNetworkConnected(getFragment().getContext())) {
      Toast.makeText(getFragment().getContext(), ResourceIds.StringRes.network_check_tips, Toast.LENGTH_SHORT).show();
      return;
    }

    // Unlike delete, a successful report posts no bus event; the only feedback is the snackbar.
    commentApi.reportComment(commentId)
       .compose(getFragment().<Void>bindUntilEvent(FragmentEvent.DESTROY))
       .observeOn(AndroidSchedulers.mainThread())
       .subscribe(new Action1<Void>() {
         @Override
         public void call(Void aVoid) {
           SnackbarHelper.make(cardContext, ResourceIds.StringRes.report_successful, -1).show();
         }
       }, new Action1<Throwable>() {
         @Override
         public void call(Throwable e) {
           ProductionEnv.throwExceptForDebugging(new RuntimeException(e));
           SnackbarHelper.make(cardContext, ResourceIds.StringRes.report_fail, -1).show();
         }
       });

  }

  @Optional
  @OnClick
  void onClickAction(View view) {
    CardAnnotation actionAnnotation;

    // round_icon takes its action from annotation 20026 and hyperlink from 20030. A missing
    // annotation, an empty action or an unparseable intent does nothing.
    if (view.getId() == ResourceIds.Id.round_icon) {
      actionAnnotation = CardAnnotations.findAnnotation(card, 20026); // user click
    } else if (view.getId() == ResourceIds.Id.hyperlink) {
      actionAnnotation = CardAnnotations.findAnnotation(card, 20030);
    } else {
      actionAnnotation = null;
    }

    if (actionAnnotation == null) {
      return;
    }

    if (TextUtils.isEmpty(actionAnnotation.action)) {
      return;
    }

    Intent intent = IntentParser.parse(actionAnnotation.action);
    if (intent == null) {
      return;
    }

    openAction(getFragment().getContext(), this, card, intent);
  }

  @OnClick
  void onLikeClick(View view) {
    Context context = getFragment().getContext();
    if (!NetworkUtil.isNetworkConnected(context)) {
      Toast.makeText(context, ResourceIds.StringRes.network_check_tips, Toast.LENGTH_SHORT).show();
      return;
    }

    // A signed-out user is sent to the login page with a copy of the current activity's intent,
    // tagged "comment".
    if (accountManager.getAccountInfo() == null) {
      Activity activity = SystemUtil.getActivityFromContext(context);
      if (activity == null) return;
      Intent actionIntent = new Intent(activity.getIntent());
      accountManager.openLoginPage(context, actionIntent, "comment");
    } else {
      // The wrapper stays disabled until a 1030 event or a failure re-enables it, which blocks
      // repeat taps while the request is in flight.
      view.setEnabled(false);
      if (liked) {
        unlikeComment();
      } else {
        likeComment();
      }
    }
  }

  private void likeComment() {
    // The id is copied so that the bus event names the comment that was tapped, even if the holder
    // is rebound before the response.
    final String commentId = this.commentId;
    commentApi.likeComment(commentId)
       .compose(getFragment().<Void>bindUntilEvent(FragmentEvent.DESTROY))
       .observeOn(AndroidSchedulers.mainThread())
       .subscribe(new Action1<Void>() {
         @Override
         public void call(Void aVoid) {
           RxBus.getInstance().send(1030, commentId, true);
         }
       }, new Action1<Throwable>() {
         @Override
         public void call(Throwable throwable) {
           ProductionEnv.throwExceptForDebugging(new IllegalStateException(throwable));
           // On failure, the wrapper is re-enabled only if this holder still shows the same
           // comment.
           mLikeWrapper.setEnabled(TextUtils.equals(CommentViewHolder.this.commentId, commentId));
         }
       });
  }

  private void unlikeComment() {
    // Same pattern as likeComment, except the 1030 event carries false.
    final String commentId = this.commentId;
    commentApi.cancelLike(commentId)
       .observeOn(AndroidSchedulers.mainThread())
       .compose(getFragment().<Void>bindUntilEvent(FragmentEvent.DESTROY))
       .subscribe(new Action1<Void>() {
         @Override
         public void call(Void aVoid) {
           RxBus.getInstance().send(1030, commentId, false);
         }
       }, new Action1<Throwable>() {
         @Override
         public void call(Throwable throwable) {
           ProductionEnv.throwExceptForDebugging(new IllegalStateException(throwable));
           mLikeWrapper.setEnabled(TextUtils.equals(CommentViewHolder.this.commentId, commentId));
         }
       });
  }

  private void updateLikeAnnotations(boolean isLiked, int newLikeCount) {
    Card.Builder builder = card.newBuilder();
    List<CardAnnotation> cardAnnotations = builder.annotation;
    CardAnnotation removeCardAnnotation = null;
    CardAnnotation addCardAnnotation = null;
    CardAnnotation removeLikeCountCardAnnotation = null;
    CardAnnotation addLikeCountCardAnnotation = null;
    // Builds replacements for annotations 10009 and 10008 during the scan. The list is changed
    // only after the loop, because changing it while iterating would fail. If either annotation is
    // missing, the card is rebuilt unchanged.
    for (CardAnnotation cardAnnotation : cardAnnotations) {
      if (cardAnnotation.annotationId == 10009) { //like status annotation
        CardAnnotation.Builder newBuilder = cardAnnotation.newBuilder();
        newBuilder.intValue = isLiked ? 1 : 0;
        addCardAnnotation = newBuilder.build();
        removeCardAnnotation = cardAnnotation;
      }

      if (cardAnnotation.annotationId == 10008) { // like count annotation
        CardAnnotation.Builder newBuilder = cardAnnotation.newBuilder();
        newBuilder.intValue = newLikeCount;
        addLikeCountCardAnnotation = newBuilder.build();
        removeLikeCountCardAnnotation = cardAnnotation;
      }
    }

    if (removeCardAnnotation != null &&
        addCardAnnotation != null &&
        removeLikeCountCardAnnotation != null &&
        addLikeCountCardAnnotation != null) {
      cardAnnotations.remove(removeCardAnnotation);
      cardAnnotations.remove(removeLikeCountCardAnnotation);
      cardAnnotations.add(addCardAnnotation);
      cardAnnotations.add(addLikeCountCardAnnotation);
    }

    card = builder.build();
    int position = getAdapterPosition();
    // As in updateReplyCount, the adapter's list is updated only while the holder is attached.
    if (position == -1) return;
    getCardListAdapter().getCards().remove(position);
    getCardListAdapter().getCards().add(position, card);
  }

  private static int parseCount(String countStr) {
    // Any text that is not an integer, including the empty string, yields 0.
    int count;
    try {
      count = Integer.parseInt(countStr);
    } catch (NumberFormatException e) {
      count = 0;
      e.printStackTrace();
    }
    return count;
  }

  /**
   * ComponentLocator's component is cast to this in the constructor to fill the injected fields.
   */
  public interface Injector {
    void inject(CommentViewHolder cardViewHolder);
  }

}
