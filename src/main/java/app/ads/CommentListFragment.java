/*
 * Loads the comments of one resource into a card list, on top of the paging and subscription
 * handling of UrlListFragment. fetchPage asks CommentApi for a page by offset and maps it to
 * cards. The request with an empty offset gets header cards and top comments; later ones get plain
 * comment cards, and the returned offset and hasMore drive further paging. Once visible, the
 * fragment listens on RxBus for events 1027, 1029 and 1032 to post a comment, remove comment cards
 * or handle a reload. It edits the adapter's card list in place, keeping commentCount and
 * hasLoadedFirstPage in step.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dayuwuxian.em.comment.common.proto.Comment;
import com.dayuwuxian.em.comment.common.proto.CommentBody;
import com.dayuwuxian.em.comment.common.proto.CommentPage;
import com.alvatix.mixed_list.model.CommentInfo;
import com.alvatix.mixed_list.model.ResourceInfo;
import com.alvatix.util.ProductionEnv;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.brarofen.base.utils.RxBus;
import com.brarofen.em.common.proto.Card;
import com.brarofen.em.common.proto.ListPageResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public abstract class CommentListFragment extends UrlListFragment {

    public static final String TAG = "itd";
    /**
     * Set once a header page has been mapped. Until then, posting a comment or receiving event
     * 1032 only leads to a reload request instead of touching the cards.
     */
    boolean hasLoadedFirstPage = false;
    /**
     * Set when event 1032 arrives before the first page; onDataLoaded then resends 1032 with -1
     * and clears it.
     */
    boolean pendingReload = false;
    @Inject
    CommentApi commentService;
    int topCommentCount = 0;
    /**
     * Counted from the latest header page only. It then rises with each posted top-level comment
     * and is reset to 0 when removeCommentCard re-adds the placeholder. onCommentPosted treats 0
     * as "the last card is the placeholder".
     */
    int commentCount = 0;
    /**
     * Continuation token from the last CommentPage; null or empty makes the next fetch build the
     * header page.
     */
    private String offset;
    private Subscription rxEventsSubscription;
    /**
     * Becomes false once a page returns an empty offset; read by hasNoMorePages and
     * CommentAdapter.
     */
    private boolean hasMore = true;

    @Override
    public void onAttach(Context context) {
        // super.onAttach has already run the UrlListComponent injection; this second pass through
        // CommentListComponent supplies commentService as well.
        super.onAttach(context);
        ((CommentListComponent) ComponentLocator.getComponent(context)).inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preloading stays off until fetchPage builds the header page and raises it to the page
        // size.
        setPreloadCount(0);
    }

    @Override
    protected CardListAdapter createAdapter() {
        return new CommentAdapter(this);
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // The bus subscription is rebuilt each time the fragment becomes visible.
        subscribeRxEvents();
    }

    @Override
    protected boolean hasNextPage(ListPageResponse page) {
        return super.hasNextPage(page);
    }

    @Override
    protected boolean isRefreshPending() {
        // When updateEmptyState() is false the base answer is used. Otherwise a refresh only
        // counts as pending when the base reports one and hasMore is false; for example, base true
        // with hasMore true gives false.
        if (!updateEmptyState()) {
            return isBaseRefreshPending();
        }

        boolean basePending = isBaseRefreshPending();
        boolean noMorePages = hasNoMorePages();
        return basePending && noMorePages;
    }

    /**
     * Exposes the unmodified base answer so onCardsLoaded and subclasses can bypass the override
     * above.
     */
    protected boolean isBaseRefreshPending() {
        return super.isRefreshPending();
    }

    protected boolean hasNoMorePages() {
        return !hasMore;
    }

    public abstract boolean updateEmptyState();

    @Override
    protected boolean isNearBottom() {
        return super.isNearBottom();
    }

    @Override
    protected boolean tryLoadMore() {
        return super.tryLoadMore();
    }

    @Override
    protected void requestData() {
        // Loads page 1 with triggerFromUser false; because page is not 0, the stored offset is
        // kept and the request continues from the last token.
        onStateChanged(false, 1);
    }

    private boolean isOffsetEmpty() {
        return TextUtils.isEmpty(offset);
    }


    @Override
    public Observable<ListPageResponse> fetchPage(final boolean refresh, final int page) {
        // An empty offset means no page has been read yet, a load from page 0 cleared it, or the
        // last page read carried no offset. Either way, this request builds the header layout.
        if (page == 0) {
            offset = null;
        }
        if (isOffsetEmpty()) {
            // The header request also logs the comments list path and raises preloading from 0 to
            // the page size.
            setPreloadCount(getPageSize());
            String uri = "list/" + getResourceInfo().id + "/comments";
            eventLogger.log(uri, null);
        }
        // The mapping runs when the response arrives, so isOffsetEmpty there still sees the offset
        // this request was sent with; the offset is replaced only after the cards are built.
        return commentService.loadCommentPage(getResourceInfo().id, offset, getPageSize())
                .map(new Func1<Object, ListPageResponse>() {

                    @Override
                    public ListPageResponse call(Object o) {
                        return toResponse(((CommentPage) o));
                    }

                    public ListPageResponse toResponse(CommentPage commentPage) {
                        // A null page maps to null, which loadPage in UrlListFragment rejects by
                        // throwing.
                        if (commentPage == null) {
                            return null;
                        }
                        List<Card> cards;

                        if (isOffsetEmpty()) {
                            hasLoadedFirstPage = true;
                            cards = buildCardsWithTopComments(commentPage);
                        } else {
                            cards = buildCommentCards(commentPage);
                        }


                        // Example: a header page returning offset "abc" sets hasMore true and
                        // makes the next fetch return plain cards. A later page with an empty
                        // offset sets hasMore false.
                        offset = commentPage.offset;
                        hasMore = !TextUtils.isEmpty(offset);

                        // nextOffset is always null, so the base hasNextPage reports false and the
                        // paging state lives in offset and hasMore instead.
                        return new ListPageResponse.Builder()
                                .card(cards)
                                .nextOffset(null)
                                .build();
                    }

                    private List<Card> buildCardsWithTopComments(CommentPage commentPage) {
                        // Top comments header and top comments (if any), then the recent comments
                        // header followed by the comments or a placeholder card.
                        topCommentCount = (commentPage.topComments == null) ? 0 : commentPage.topComments.size();
                        commentCount = (commentPage.comments == null) ? 0 : commentPage.comments.size();

                        // Example: 2 top comments and 5 comments give a capacity of 2 + 2 + 5 = 9,
                        // which is two headers and seven comments. With no comments, the
                        // placeholder makes the list one longer than this hint, which ArrayList
                        // absorbs.
                        int mayTopCommentSize = 1; // recent comments header
                        if (topCommentCount > 0) {
                            mayTopCommentSize += 1;
                        }

                        List<Card> cards = new ArrayList<>(mayTopCommentSize + topCommentCount +
                                commentCount);

                        if (topCommentCount > 0) {
                            cards.add(CommentCards.createTopCommentsCard(getActivity()));
                            for (Comment comment : commentPage.topComments) {
                                cards.add(buildCommentCard(comment));
                            }

                        }

                        cards.add(CommentCards.createRecentCommentsCard(getActivity()));
                        if (commentCount > 0) {
                            for (Comment comment : commentPage.comments) {
                                cards.add(buildCommentCard(comment));
                            }
                        } else {
                            cards.add(CommentCards.createPlaceholderCard());
                        }

                        return cards;
                    }

                    private List<Card> buildCommentCards(CommentPage commentPage) {

                        // A later page without comments adds no cards; no placeholder is added,
                        // unlike on the header page.
                        if (commentPage.comments == null || commentPage.comments.isEmpty()) {
                            return new ArrayList<>();
                        }
                        List<Card> cards = new ArrayList<>(commentPage.comments.size());
                        for (Comment comment : commentPage.comments) {
                            cards.add(buildCommentCard(comment));
                        }
                        return cards;
                    }

                });
    }

    /**
     * Builds a card with id 1166 for one comment. Both intents target the comment's detail URI and
     * carry the same extras except show_input_method. The true variant is the card's own action,
     * and the false variant is the action of the reply-count text.
     */
    private Card buildCommentCard(Comment comment) {

        Uri commentUri = Uri.parse("http://app.example")
                .buildUpon()
                .path("list/comment/" + comment.id + "/detail")
                .build();

        String commentTitleTxt = getString(R.string.comments);

        // input method
        Intent showInputMethodIntent = new Intent(Intent.ACTION_VIEW);
        showInputMethodIntent.setData(commentUri);
        showInputMethodIntent.putExtra("show_input_method", true);
        showInputMethodIntent.putExtra("resource_info", getResourceInfo().toString());
        showInputMethodIntent.putExtra("videoId", getVideoId());
        showInputMethodIntent.putExtra("resource_id", getResourceInfo().id);
        showInputMethodIntent.putExtra("title", commentTitleTxt);

        // detail
        Intent hideInputMethodIntent = new Intent(Intent.ACTION_VIEW);
        hideInputMethodIntent.setData(commentUri);
        hideInputMethodIntent.putExtra("show_input_method", false);
        hideInputMethodIntent.putExtra("resource_info", getResourceInfo().toString());
        hideInputMethodIntent.putExtra("videoId", getVideoId());
        hideInputMethodIntent.putExtra("resource_id", getResourceInfo().id);
        hideInputMethodIntent.putExtra("title", commentTitleTxt);

        String replyCountTxt = null;
        // With subCommentCount 3 the plural resource is formatted with 3; with 0 the reply text
        // stays null.
        if (comment.subCommentCount > 0) {
            replyCountTxt = getResources().getQuantityString(R.plurals.view_all_replies,
                    comment.subCommentCount, comment.subCommentCount);

        }

        // Annotation 9 carries comment.id; removeCommentCard matches cards by card id 1166 and
        // this value.
        Card commentCard = CardAnnotationFactory.createCard(1166,
                CommentUtils.toUriString(showInputMethodIntent),
                CardAnnotationFactory.ofString(9, comment.id),
                CardAnnotationFactory.ofString(20033, comment.resourceId),
                CardAnnotationFactory.ofString(20028, comment.user.id),
                CardAnnotationFactory.ofStringWithAction(20026, comment.user.avatar, null),
                CardAnnotationFactory.ofStringWithAction(20024, comment.user.name, null),
                CardAnnotationFactory.ofLong(11, comment.commentTime),
                CardAnnotationFactory.ofInt(10009, comment.starred ? 1 : 0),
                CardAnnotationFactory.ofInt(10008, comment.starCount),
                CardAnnotationFactory.ofString(20016, comment.content),
                CardAnnotationFactory.ofInt(12, comment.subCommentCount),
                CardAnnotationFactory.ofStringWithAction(20030, replyCountTxt, CommentUtils.toUriString(hideInputMethodIntent)));
        return commentCard;
    }

    @Override
    protected void onCardsLoaded(List<Card> cards, boolean hasNextPage, boolean resetBackToTop, int page) {
        Log.d(TAG, "onDataLoaded: cards.size(): " + cards.size() + ", hasNext: " + hasNextPage + ", swap: " + !isBaseRefreshPending());
        // The resetBackToTop passed in is replaced by !isBaseRefreshPending(), so the list resets
        // to the top only when no base refresh is pending.
        super.onCardsLoaded(cards, hasNextPage, !isBaseRefreshPending(), page);
    }

    @Override
    protected void onDataLoaded(List<Card> allCards, int page) {
        super.onDataLoaded(allCards, page);
        // A reload requested before the first page arrived is re-sent once, now that data has
        // loaded.
        if (pendingReload) {
            RxBus.getInstance().send(new RxBus.Event(1032, -1));
            pendingReload = false;
        }
    }

    private void subscribeRxEvents() {
        // Subscribes on every visibility change, replacing the previous subscription. Each
        // subscription is bound to the fragment lifecycle and delivers on the main thread.
        if (rxEventsSubscription != null) {
            rxEventsSubscription.unsubscribe();
        }
        rxEventsSubscription = RxBus.getInstance().filter(1027, 1029, 1032)
                .compose(this.<RxBus.Event>bindToLifecycle())
                .compose(RxBus.OBSERVE_ON_MAIN_THREAD)
                .subscribe(new Action1<RxBus.Event>() {
                    @Override
                    public void call(RxBus.Event event) {
                        switch (event.what) {
                            case 1027: {
                                // post comment.
                                CommentBody commentBody = CommentUtils.parseCommentBody(event.obj1);
                                // parseCommentBody returns null for any object that is not the
                                // expected 1027 intent, so such events are dropped.
                                if (commentBody == null) {
                                    return;
                                }
                                postComment(commentBody);
                                break;
                            }
                            case 1029: {
                                // remove comment.
                                CommentInfo commentInfo = (CommentInfo) event.obj1;
                                removeCommentCard(commentInfo.commentId, commentInfo.resourceId);
                                break;
                            }
                            case 1032: {
                                // RELOAD comment.
                                if (!hasLoadedFirstPage) {
                                    pendingReload = true;
                                    return;
                                }
                                break;
                            }
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ProductionEnv.throwExceptForDebugging(new IllegalStateException(throwable));
                    }
                });
    }

    /**
     * Removes every card with id 1166 whose annotation 9 equals commentId, notifying the adapter
     * per position. It then tidies the cards with id 1170 and re-adds a placeholder if the list
     * ends with one.
     */
    private void removeCommentCard(String commentId, String resourceId) {
        List<Card> cards = getAdapter().getCards();
        // i tracks the adapter position of the card the iterator last returned, starting at -1.
        int i = -1;
        for (Iterator<Card> it = cards.iterator(); it.hasNext(); ) {
            i++;
            Card card = it.next();
            if (card.cardId != 1166) {
                continue;
            }

            String commentId0 = CardAnnotations.getString(card, 9);
            if (!TextUtils.equals(commentId0, commentId)) {
                continue;
            }

            // remove comment.
            it.remove();
            getAdapter().notifyItemRemoved(i);
            // the next card now sits at the removed position.
            i--;
        }

        // remove title if no comment.
        List<Card> mCards = getAdapter().getCards();
        // Scanning backward, place ends at the last card with id 1170 and sCard_1170 at the one
        // before it; each stays -1 when no such card exists.
        int place = -1;
        int sCard_1170 = -1;
        for (i = mCards.size() - 1; i >= 0; i--) {
            if (mCards.get(i).cardId == 1170) {
                if (place == -1) {
                    place = i;
                } else if (sCard_1170 == -1) {
                    sCard_1170 = i;
                }
            }
        }

        // Example: ids [1170, 1170, 1166] give place 1 and sCard_1170 0. Because they are
        // adjacent, index 0 is removed and place becomes 0.
        if (place != -1 && sCard_1170 != -1 && sCard_1170 == place - 1) {
            getAdapter().getCards().remove(sCard_1170);
            getAdapter().notifyItemRemoved(sCard_1170);
            // the last header moved up by one.
            place--;
        }

        // always check place.
        if (place == getAdapter().getCards().size() - 1) {
            // When the last 1170 card ends the list (place 3 in a list of 4), a placeholder goes
            // after it and commentCount is reset. With an empty list, place -1 also equals size -
            // 1, so a placeholder is added there too.
            getAdapter().getCards().add(CommentCards.createPlaceholderCard());
            getAdapter().notifyItemInserted(place + 1);
            commentCount = 0;
        }

    }

    /**
     * Posts through CommentApi, bound until DESTROY and handled on the main thread. A 403
     * HttpException shows the forbidden dialog; every other failure goes to
     * throwExceptForDebugging.
     */
    private void postComment(CommentBody commentBody) {
        commentService.postComment(commentBody)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Comment>() {
                    @Override
                    public void call(Comment comment) {
                        onCommentPosted(comment);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable instanceof HttpException) {
                            int responseCode = ((HttpException) throwable).code();
                            if (responseCode == 403) {
                                CommentUtils.showForbiddenDialog(getActivity());
                                return;
                            }
                        }
                        ProductionEnv.throwExceptForDebugging(new RuntimeException(throwable));
                    }
                });
    }

    private void onCommentPosted(Comment comment) {
        if (comment.parentId != null) {
            // reply comment.
            return;
        }

        // Event 1028 with the new id is sent for every top-level comment, before the fragment
        // checks whether it can show the card.
        CommentInfo info = new CommentInfo();
        info.commentId = comment.id;
        info.resourceId = comment.resourceId;

        RxBus.getInstance().send(new RxBus.Event(1028, info));
        // Without a header page there is no place to insert, so only a reload event with -1 is
        // sent.
        if (!hasLoadedFirstPage) {
            RxBus.getInstance().send(new RxBus.Event(1032, -1));
            return;
        }
        List<Card> cards = getAdapter().getCards();
        Card newCommentCard = buildCommentCard(comment);

        if (commentCount == 0) {
            // the placeholder card in the last,
            // we need to replace it with this new comment card.
            int placeholderPos = cards.size() - 1;
            Card placeHolder = cards.get(placeholderPos);
            // The last card must have id 1169; otherwise the failure is reported and the new card
            // is not shown.
            if (placeHolder.cardId != 1169) {
                ProductionEnv.throwExceptForDebugging(new IllegalArgumentException("Empty comments card not found"));
                return;
            }

            getAdapter().getCards().remove(placeholderPos);
            getAdapter().notifyItemRemoved(placeholderPos);
            getAdapter().getCards().add(newCommentCard);
            getAdapter().notifyItemInserted(placeholderPos);
            commentCount++;

            // Event 1032 carries the position where the new card now sits.
            RxBus.getInstance().send(new RxBus.Event(1032, placeholderPos));
            return;
        }

        // get insert pos
        int insertPos = 0;
        // The new card goes directly after the last card with id 1170, e.g. index 5 for such a
        // card at 4; insertPos stays 0 when none exists.
        for (int i = cards.size() - 1; i >= 0; i--) {
            if (cards.get(i).cardId == 1170) {
                insertPos = i + 1;
                break;
            }
        }
        if (insertPos == 0) {
            ProductionEnv.throwExceptForDebugging(new IllegalArgumentException("cannot find recent comment header"));
        }
        getAdapter().getCards().add(insertPos, newCommentCard);
        getAdapter().notifyItemInserted(insertPos);
        commentCount++;
        // Here the event carries insertPos - 1, the position of that 1170 card.
        RxBus.getInstance().send(new RxBus.Event(1032, insertPos - 1));
    }

    public abstract ResourceInfo getResourceInfo();

    public abstract String getVideoId();

    public interface CommentListComponent {
        void inject(CommentListFragment fragment);
    }

    public class CommentAdapter extends CardListAdapter {
        public CommentAdapter(CardContext cardContext) {
            super(cardContext);
        }

        @Override
        public boolean isRefreshing() {
            // When updateEmptyState() is true, the adapter keeps reporting refreshing while
            // hasMore is true, even after the base adapter has finished.
            if (!updateEmptyState()) {
                return super.isRefreshing();
            } else {
                return super.isRefreshing() || hasMore;
            }

        }
    }
}
