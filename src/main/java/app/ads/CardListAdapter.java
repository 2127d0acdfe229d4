/*
 * Feeds a RecyclerView from a list of Card objects, handing view types and holder creation to a
 * factory that must be set before the first layout. Cards arrive through insertCards, which sends
 * fine-grained notifications, or through replaceCards, which rebuilds the list and sends a full
 * change. While loading and refreshing are both true, one trailing footer slot is counted and
 * bound to EMPTY_CARD.
 */
package app.ads;

import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvatix.util.ProductionEnv;
import com.brarofen.em.common.proto.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Bound to the footer slot; when the registry has no layout for id 1, CardViewFactory gives it
   * an EmptyCard on the progress layout.
   */
  private static final Card EMPTY_CARD = new Card.Builder().cardId(1).build();
  private final CardContext context;
  private List<Card> cards;
  private AdapterFactory.AdapterFactoryCreator factory;
  private boolean loading = false;
  private boolean showingMore = false;
  private boolean refreshing = false;

  public CardListAdapter(CardContext context) {
    this.context = context;
  }

  public void setFactory(AdapterFactory.AdapterFactoryCreator factory) {
    this.factory = factory;
  }

  /**
   * Returns at once when the value is unchanged. With delay, the assignment and the full refresh
   * are posted to LogSchedulers.mainHandler, so the field keeps its old value until that post
   * runs. Changing loading never touches showingMore; the footer follows only on the next insert
   * or replace.
   */
  public void setLoading(final boolean loading, boolean delay) {
    if (this.loading == loading) {
      return;
    } else if (Looper.getMainLooper() != Looper.myLooper()) {
      ProductionEnv.throwExceptForDebugging(
          new RuntimeException("not in main thread, check notifyDataSetChanged"));
    }
    if (delay) {
      LogSchedulers.mainHandler.post(new Runnable() {
        @Override
        public void run() {
          CardListAdapter.this.loading = loading;
          notifyDataSetChanged();
        }
      });
    } else {
      this.loading = loading;
      notifyDataSetChanged();
    }
  }

  @Override
  public int getItemViewType(int position) {
    return factory.getCardType(position, getCard(position));
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return factory.createViewHolder(context, parent, viewType, this);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    Card card = getCard(position);
    if (holder instanceof CardBindable) {
      ((CardBindable) holder).bindCard(card);
    }
  }

  public Card getCard(int position) {
    // Returns null when there is no list or the position is negative. Any position at or past the
    // end returns EMPTY_CARD, which is how the footer at index size gets its card.
    if (cards == null || position < 0) {
      Log.d("list", "invalid card position: position=" + position + ", size=" + (cards == null ? -1 : cards.size()));
      return null;
    } else if (position >= cards.size()) {
      return EMPTY_CARD;
    }
    return cards.get(position);
  }

  @Override
  public int getItemCount() {
    // Example: 5 cards with showingMore set gives 6 items, the last being the footer.
    return cards == null ? 0 : (showingMore ? cards.size() + 1 : cards.size());
  }

  @Override
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    super.onViewRecycled(holder);
    if (holder instanceof BaseCard) {
      ((BaseCard) holder).onRecycled();
    }
  }

  @Override
  public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    super.onViewAttachedToWindow(holder);
    if (holder instanceof BaseCard) {
      ((BaseCard) holder).onAttached();
    }
  }

  @Override
  public long getItemId(int position) {
    Card card = getCard(position);
    return card == null ? -1 : card.hashCode();
  }

  public void setCards(List<Card> cards) {
    replaceCards(cards, false);
  }

  /**
   * append cards to the end
   */
  public void setCards(List<Card> cards, boolean refreshing) {
    insertCards(-1, cards, refreshing);
  }

  /**
   * insert cards into target position
   */
  public void insertCards(int targetPosition, List<Card> cards, boolean refreshing) {
    int originCount = this.cards == null ? 0 : this.cards.size();
    // A negative target means append at the current end.
    if (targetPosition < 0) {
      targetPosition = originCount;
    }
    if (this.cards == null) {
      this.cards = new ArrayList<>(cards);
    } else {
      this.cards.addAll(targetPosition, cards);
    }
    int insertCount = cards.size();
    // The footer state is sampled before setRefreshing so the old and new states can be compared.
    boolean showingMore = wasShowingMore();
    setRefreshing(refreshing);
    boolean shouldShowMore = shouldShowMore();
    if (shouldShowMore != showingMore) {
      if (shouldShowMore) {
        notifyItemRangeInserted(targetPosition, insertCount);
        notifyItemInserted(this.cards.size());
        this.showingMore = true;
      } else {
        // The old footer sat at originCount, the old size, so it is removed before the range
        // insert shifts positions. Example: 5 cards with a footer, append 3 as refreshing turns
        // false: remove 5, then insert 5 to 7.
        notifyItemRemoved(originCount);
        this.showingMore = false;
        notifyItemRangeInserted(targetPosition, insertCount);
      }
    } else {
      notifyItemRangeInserted(targetPosition, insertCount);
    }
  }

  /**
   * replace cards after targetPosition
   */
  public void replaceCards(int targetPosition, List<Card> cards, boolean refreshing) {
    setRefreshing(refreshing);
    // subList is a view of the old list, so it is copied before this.cards is reassigned. Example:
    // 10 cards, target 4 and two new cards gives 6 cards.
    List<Card> rawCards = this.cards != null
        ? this.cards.subList(0, targetPosition) : Collections.<Card>emptyList();
    // Null cards with target 0 clears the list to null, so the count becomes 0; with a target
    // above 0 the list is truncated to the first target cards.
    if (cards == null && targetPosition == 0) {
      this.cards = null;
    } else if (cards == null && targetPosition > 0) {
      this.cards = new ArrayList<>(rawCards);
    } else if (cards != null) {
      this.cards = new ArrayList<>(rawCards);
      this.cards.addAll(cards);
    }
    showingMore = shouldShowMore();
    notifyDataSetChanged();
  }

  /**
   * replace all cards
   */
  public void replaceCards(List<Card> cards, boolean refreshing) {
    replaceCards(0, cards, refreshing);
  }

  private void setRefreshing(boolean refreshing) {
    this.refreshing = refreshing;
  }

  public void replaceCard(Card oldCard, Card targetCard) {
    if (cards == null) {
      cards = new ArrayList<>();
    }
    int position = -1;
    for (int i = 0; i < cards.size(); i++) {
      // Matches by reference, not equals; when oldCard is absent, nothing changes and nothing is
      // notified.
      if (cards.get(i) == oldCard) {
        position = i;
        break;
      }
    }
    if (position != -1) {
      cards.remove(position);
      cards.add(position, targetCard);
      notifyItemChanged(position);
    }
  }

  private boolean shouldShowMore() {
    return loading && isRefreshing();
  }

  private boolean wasShowingMore() {
    return loading && showingMore;
  }

  public List<Card> getCards() {
    // Returns the live list, so callers that edit it bypass the notify calls.
    return cards;
  }

  public boolean isRefreshing() {
    return refreshing;
  }
}
