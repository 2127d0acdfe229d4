/*
 * Renders a card holding a vertical nested list of subcards, plus an optional title, icon,
 * download-all button and more link. initView builds the nested RecyclerView with its own
 * CardAdapter and an ExposureTracker, which is told after each layout pass and whenever scrolling
 * stops. bindCard then fills the adapter with the card's subcards and reads annotations for the
 * header and the two actions. The click handlers read the action fields at click time, so they
 * always use the most recent bind.
 */
package app.ads;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarofen.em.common.proto.Card;
import com.brarofen.em.common.proto.CardAnnotation;

import java.util.List;

public class ListCardViewHolder extends BaseCardViewHolder {

  /**
   * Package-private; set on each bind from annotation 30006 and read by the download button's
   * click handler.
   */
  String downloadAction;
  private ExposureTracker exposureTracker;
  private CardAdapter cardAdapter;
  private String moreAction;
  private View downloadAllButton;
  private ImageView iconView;
  private TextView titleView;

  public ListCardViewHolder(CardContext context, View itemView, ActionListener actionListener) {
    super(context, itemView, actionListener);
  }

  @Override
  public ExposureTracker getExposureTracker() {
    return exposureTracker;
  }

  @Override
  public void initView(int cardId, View itemView) {
    RecyclerView recyclerView = (RecyclerView) itemView.findViewById(
        R.id.vertical_list_card);
    // Must be assigned before the layout manager below is attached, because every layout pass
    // calls back into it through getExposureTracker().
    exposureTracker = new ExposureTracker(recyclerView, this, getFragment());
    // Subclassed only so the tracker hears about every completed layout of the nested list.
    LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext()) {
      @Override
      public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        getExposureTracker().onLayoutCompleted();
      }
    };
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    // getFragment serves as the CardContext, so subcards are built by a fresh CardViewFactory and
    // bound like top-level cards.
    cardAdapter = new CardAdapter(getFragment(), itemView.getContext(), getActionListener());
    recyclerView.setAdapter(cardAdapter);
    addScrollListener(recyclerView);

    iconView = (ImageView) itemView.findViewById(R.id.icon);
    titleView = (TextView) itemView.findViewById(R.id.title);
    downloadAllButton = itemView.findViewById(R.id.download_all_button);
    if (downloadAllButton != null) {
      // Visible by default here; bindCard hides it when the bound card has no download action.
      downloadAllButton.setVisibility(View.VISIBLE);
      downloadAllButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          openAction(view.getContext(), ListCardViewHolder.this, null, downloadAction);
        }
      });
    }

    LinearLayout layoutMore = (LinearLayout) itemView.findViewById(R.id.layout_more);
    if (layoutMore != null) {
      layoutMore.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          openAction(view.getContext(), ListCardViewHolder.this, null, moreAction);
        }
      });
    }
  }

  private void addScrollListener(RecyclerView recyclerView) {
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
      }

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Exposure is tracked once scrolling settles, not on every scroll step.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          exposureTracker.track();
        }
      }
    });
  }

  @Override
  public void bindCard(Card card) {
    if (card == null) {
      return;
    }
    if (card.subcard != null) {
      List<Card> list = card.subcard;
      // setCards replaces the nested adapter's whole list with a full refresh; a card with no
      // subcard list leaves the previous list in place.
      cardAdapter.setCards(list);
    }
    if (titleView != null) {
      CardAnnotation cardAnnotation = CardAnnotations.findAnnotation(card, 20005);
      if (cardAnnotation != null) {
        titleView.setText(cardAnnotation.stringValue);
      }
    }
    if (iconView != null) {
      CardAnnotation cardAnnotation = CardAnnotations.findAnnotation(card, 20006);
      if (cardAnnotation != null) {
        String iconUrl = cardAnnotation.stringValue;
        // placeholderOf shows bg_layer until the URL from annotation 20006 loads.
        RequestOptions imageOptions = RequestOptions.placeholderOf(R.drawable.bg_layer);
        Glide.with(getFragment())
            .load(iconUrl)
            .apply(imageOptions)
            .into(iconView);
      }
    }
    CardAnnotation downloadAllAnnotation = CardAnnotations.findAnnotation(card, 30006);
    downloadAction = downloadAllAnnotation != null ? downloadAllAnnotation.action : null;
    if (downloadAllButton != null) {
      // An empty or null action hides the button; for example, a missing annotation 30006 gives
      // null and GONE.
      downloadAllButton.setVisibility(TextUtils.isEmpty(downloadAction) ? View.GONE : View.VISIBLE);
    }
    CardAnnotation moreAnnotation = CardAnnotations.findAnnotation(card, 30002);
    // The more link keeps its click handler with no action; a click then passes null to
    // openAction.
    moreAction = moreAnnotation != null ? moreAnnotation.action : null;
  }
}
