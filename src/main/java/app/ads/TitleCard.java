/*
 * Horizontal sliding card holder that adds a title from annotation 20005 and a click on the whole
 * item that opens and reports the card's action. bindViews runs the base setup before looking up
 * the name view. bindCard skips null or same-instance cards, runs the base binding, then sets the
 * title.
 */
package app.ads;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brarofen.em.common.proto.Card;
import com.brarofen.em.common.proto.CardAnnotation;

public class TitleCard
        extends HorizontalSlidingCardViewHolder {
    /**
     * Static, so every TitleCard passes the same value to the base constructor.
     */
    private static int defaultSpacing = 10;
    private View titleView2;
    private Card card;

    public TitleCard(CardContext fragment, View itemView, ActionListener actionListener) {
        super(fragment, itemView, actionListener, defaultSpacing);
    }

    @Override
    public void bindViews(int layoutType, View itemView) {
        super.bindViews(layoutType, itemView);

        titleView2 = itemView.findViewById(ResourceIds.Id.name);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card != null && !TextUtils.isEmpty(card.action)) {
                    // The card is reported only after openAction, and only when the action is
                    // non-empty.
                    openAction(itemView.getContext(), TitleCard.this, card, card.action);
                    CardReporter.report(card, eventLogger);
                }
            }
        });
    }

    @Override
    public void bindCard(Card card) {
        if (card == null || this.card == card) {
            return;
        }
        this.card = card;
        super.bindCard(card);
        // The name view is optional, and a missing title annotation leaves its text unchanged.
        if (titleView2 != null) {
            CardAnnotation titleAnnotation = CardAnnotations.findAnnotation(card, 20005);
            if (titleAnnotation != null) {
                ((TextView) titleView2).setText(titleAnnotation.stringValue);
            }
        }
    }


}
