/*
 * Maps four view types to a layout and a card holder through two parallel switches, so a new type
 * must be added to both. Any other type gives 0 from getLayoutResId and null from createCard.
 */
package app.ads;

import android.view.View;

import com.mobiu.browser.R;

/**
 * Card kinds registered beside CardViewFactory's own table, which they take priority over: 1001 a
 * video the user can dismiss (DislikeCard), 2004 a sliding list under a title (TitleCard), 2006
 * the search history (SearchHistoryCardHolder), 3000 a web card that can be closed
 * (WebCardHolder; CardFilter hides it while closed). Any other id has no layout (0) and no holder.
 */
public class CardRegistry {

  /**
   * Android never assigns 0 as a resource id, so 0 marks an unknown type.
   */
  public int getLayoutResId(int viewType) {
    switch (viewType) {
      case 1001:
        return R.layout.card_dislike;
      case 2004:
        return R.layout.card_title_sliding;
      case 2006:
        return R.layout.card_search_history;
      case 3000:
        return R.layout.card_web;
      default:
        return 0;
    }
  }

  /**
   * Every holder gets the same host fragment, item view and listener. Only the concrete class
   * differs by type.
   */
  public BaseCard createCard(int viewType, CardContext cardContext, View itemView, ActionListener actionListener) {
    switch (viewType) {
      case 1001:
        return new DislikeCard(cardContext, itemView, actionListener);
      case 2004:
        return new TitleCard(cardContext, itemView, actionListener);
      case 2006:
        return new SearchHistoryCardHolder(cardContext, itemView, actionListener);
      case 3000:
        return new WebCardHolder(cardContext, itemView, actionListener);
      default:
        return null;
    }
  }
}
