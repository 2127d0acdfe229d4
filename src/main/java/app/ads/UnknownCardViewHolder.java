/*
 * Fallback holder that writes "Unknown cardId: " plus the card's id into the android.R.id.text1
 * view, if the layout has one; bindViews must run first to find that view.
 */
package app.ads;

import android.view.View;
import android.widget.TextView;

import com.brarofen.em.common.proto.Card;

public class UnknownCardViewHolder extends BaseCard {
    private TextView titleView;

    public UnknownCardViewHolder(CardContext cardContext, View itemView,
                                 ActionListener actionListener) {
        super(cardContext, itemView, actionListener);
    }

    @Override
    public void bindViews(int position, View itemView) {
        titleView = (TextView) this.itemView.findViewById(android.R.id.text1);
    }

    @Override
    public void bindCard(Card card) {
        if (titleView != null) {
            titleView.setText("Unknown cardId: " + card.cardId);
        }
    }
}
