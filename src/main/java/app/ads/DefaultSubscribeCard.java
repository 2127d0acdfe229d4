/*
 * Adds no behaviour of its own: the constructor, bindViews and bindCard each pass straight through
 * to SubscribeCardViewHolder.
 */
package app.ads;

import android.view.View;

import com.brarofen.em.common.proto.Card;

public class DefaultSubscribeCard extends SubscribeCardViewHolder {

    public DefaultSubscribeCard(CardContext fragment, View view, ActionListener actionListener) {
        super(fragment, view, actionListener);
    }

    @Override
    public void bindViews(int layoutResId, View view) {
        super.bindViews(layoutResId, view);
    }

    @Override
    public void bindCard(Card card) {
        super.bindCard(card);
    }
}
