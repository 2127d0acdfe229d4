/*
 * Shows a feed in a three-column grid. onViewCreated adds spacing above the first row and a
 * three-column spacing decoration, and createLayoutManager supplies the three-span grid.
 * preprocessResponse reshapes each page before display: on the first load it flattens 2003 cards
 * into their subcards, and once the adapter holds items it keeps only the first card's subcards.
 */
package app.ads;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvatix.mixed_list.recyclerview.ExposureGridLayoutManager;
import com.brarofen.em.common.proto.Card;
import com.brarofen.em.common.proto.ListPageResponse;

import java.util.ArrayList;
import java.util.List;

public class ThreeColumnFeedFragment extends UrlListFragment {

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    final int spacing = DisplayUtils.dpToPx(view.getContext(), 6.0f);
    getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
          RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Positions 0, 1 and 2 make up the first row of a three-span grid, so only they get top
        // spacing.
        if (position == 0 || position == 1 || position == 2) {
          outRect.top = spacing;
        }
      }
    });
    // The is_right_to_left boolean resource supplies includeEdge for the grid decoration.
    boolean includeEdge = view.getContext().getResources().getBoolean(ResourceIds.BoolRes.is_right_to_left);
    getRecyclerView().addItemDecoration(
        new GridSpacingItemDecoration(3, spacing, false, true, includeEdge));
  }

  @Override
  protected RecyclerView.LayoutManager createLayoutManager(Context context) {
    return new ExposureGridLayoutManager(context, 3);
  }

  @Override
  public ListPageResponse preprocessResponse(ListPageResponse response) {
    if (response.card == null || response.card.size() <= 0) {
      return response;
    }
    // A non-empty adapter means this is a later page. Only the first card's subcards are kept, and
    // every other card in the response is dropped.
    if (getAdapter().getItemCount() > 0) {
      return new ListPageResponse.Builder()
          .card(response.card.get(0).subcard)
          .nextOffset(response.nextOffset).build();
    }
    ListPageResponse result;
    List<Card> subcards = new ArrayList<>();
    // Example: [A, 2003{x, y}, B] becomes [A, x, y, B]; nextOffset is copied unchanged.
    for (Card card : response.card) {
      if (card.cardId != 2003) {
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
