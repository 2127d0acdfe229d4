package app.ads;

import android.view.View;

public class FourColumnGridCard
        extends GridCard {
    public FourColumnGridCard(CardContext fragment, View itemView, ActionListener actionListener) {
        super(fragment, itemView, actionListener);
        // Must be set before bindViews, which reads the column count once.
        setColumnCount(4);
    }

}
