/*
 * An AnnotatedCardViewHolder with no additions; construction passes straight to the superclass.
 */
package app.ads;

import android.view.View;

public class SimpleCardViewHolder extends AnnotatedCardViewHolder {

    public SimpleCardViewHolder(CardContext fragment, View view, ActionListener actionListener) {
        super(fragment, view, actionListener);
    }
}
