package app.ads;

import android.view.View;

/**
 * Card kinds registered beside CardViewFactory's own table. The app registers none, so every
 * card id goes to the table: no layout (0) and no holder.
 */
public class CardRegistry {

  public int getLayoutResId(int viewType) {
    return 0;
  }

  public BaseCard createCard(int viewType, CardContext cardContext, View itemView, ActionListener actionListener) {
    return null;
  }
}
