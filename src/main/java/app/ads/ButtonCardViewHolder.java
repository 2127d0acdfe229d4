/*
 * Card holder whose only tappable area is the view with id button; a tap there opens the card's
 * action through the parent's onClick.
 */
package app.ads;

import android.view.View;

public class ButtonCardViewHolder extends AnnotatedCardViewHolder {

    public ButtonCardViewHolder(CardContext cardContext, View itemView,
                                ActionListener actionListener) {
        super(cardContext, itemView, actionListener);
    }

    @Override
    public void bindViews(int position, View itemView) {
        super.bindViews(position, itemView);

        itemView.findViewById(ResourceIds.Id.button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // super.bindViews also sets this as the item's listener, so taps on the whole item arrive
        // here and are ignored.
        if (v.getId() != ResourceIds.Id.button) {
            return;
        }

        super.onClick(v);
    }
}
