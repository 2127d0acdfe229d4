/*
 * Groups the two factory contracts a card list page needs: one builds the holder for a card's view
 * type, the other builds a tab for a named intent.
 */
package app.ads;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brarofen.em.common.proto.Card;

/**
 * Factories of list content: the view holders of a card list, and the tabs of a tab list page.
 */
public interface AdapterFactory {

  interface AdapterFactoryCreator {
    RecyclerView.ViewHolder createViewHolder(CardContext cardContext, ViewGroup parent, int viewType, CardListAdapter adapter);

    /**
     * Maps the card at a position to a view type.
     */
    int getCardType(int position, Card card);
  }

  interface TabViewFactory {
    /**
     * The tab that shows the intent's content, or null when no screen shows it.
     */
    TabSpec createTab(String name, Intent intent);
  }
}
