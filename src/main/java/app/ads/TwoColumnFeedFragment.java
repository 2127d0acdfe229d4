/*
 * Shows a feed in a two-column grid where some view types span both columns. createLayoutManager
 * builds the grid and stores its span lookup in spanSizeLookup, and onViewCreated hands that field
 * to a spacing decoration. preprocessResponse flattens 2003 cards into their subcards on every
 * page.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvatix.mixed_list.recyclerview.ExposureGridLayoutManager;
import com.brarofen.em.common.proto.Card;
import com.brarofen.em.common.proto.ListPageResponse;

import java.util.ArrayList;
import java.util.List;

public class TwoColumnFeedFragment extends UrlListFragment {

  /**
   * Set by createLayoutManager and read by onViewCreated; it stays null until createLayoutManager
   * has run.
   */
  private GridLayoutManager.SpanSizeLookup spanSizeLookup;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    final int spaceEdge = DisplayUtils.dpToPx(view.getContext(), 10.0f);
    boolean includeEdge = view.getContext().getResources().getBoolean(ResourceIds.BoolRes.is_right_to_left);
    // The decoration receives spanSizeLookup as it is at this moment, so it sees the span sizes
    // only if the layout manager has already been created.
    RecyclerView.ItemDecoration edgeDecoration =
        new SpacingItemDecoration(spaceEdge, 2, spanSizeLookup);
    ((SpacingItemDecoration) edgeDecoration).setIncludeEdge(includeEdge);
    getRecyclerView().addItemDecoration(edgeDecoration);
  }

  @Override
  protected RecyclerView.LayoutManager createLayoutManager(Context context) {
    ExposureGridLayoutManager gridLayoutManager = new ExposureGridLayoutManager(context, 2);
    spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int i) {
        // View types 1, 1023, 1062 and 2013 fill the whole row with span 2. Every other type takes
        // span 1, so two such items share a row.
        switch (getAdapter().getItemViewType(i)) {
          case 1:
          case 1023:
          case 1062:
          case 2013:
            return 2;
          default:
            return 1;
        }
      }
    };
    gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
    return gridLayoutManager;
  }

  @Override
  public ListPageResponse preprocessResponse(ListPageResponse response) {
    // A null or empty card list is returned as is.
    if (response.card == null || response.card.size() <= 0) {
      return response;
    }
    ListPageResponse result;
    List<Card> subcards = new ArrayList<>();
    // Unlike the three-column feed, this flattening runs on every page, not only the first: [A,
    // 2003{x, y}] becomes [A, x, y].
    for (Card card : response.card) {
      if (!(card.cardId == 2003)) {
        subcards.add(card);
      } else {
        subcards.addAll(card.subcard);
      }
    }
    result = new ListPageResponse.Builder()
        .card(subcards)
        .nextOffset(response.nextOffset)
        .build();
    return result;
  }
}
