/*
 * Card view holder that binds nothing: bindViews and bindCard are both empty, so the item shows
 * its layout exactly as inflated.
 */
package app.ads;

import android.view.View;

import com.brarofen.em.common.proto.Card;

public class EmptyCard extends BaseCard {

    public EmptyCard(CardContext fragment, View itemView, ActionListener actionListener) {
        super(fragment, itemView, actionListener);
    }

    @Override
    public void bindViews(int layoutType, View itemView) {
    }

    @Override
    public void bindCard(Card card) {
    }
}
