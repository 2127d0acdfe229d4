/*
 * Shows a ButtonState on an image button. setState applies the icon, the content description and
 * the tint. The click listener set in the constructor runs the action of whichever state is
 * current at the moment of the tap.
 */
package com.miterix.view.button;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.ads.ButtonState;

/**
 * An icon button that shows a ButtonState: its icon tinted by the state's theme colour, its text
 * as the content description, and a tap runs its action.
 */
public class StatefulImageView extends AppCompatImageView {
    private ButtonState state;

    public StatefulImageView(Context context) {
        this(context, null);
    }

    public StatefulImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first setState, or for a state without an action, a tap does nothing.
                if (state != null && state.getAction() != null) {
                    state.getAction().execute();
                }
            }
        });
    }

    public void setState(ButtonState state) {
        this.state = state;
        setImageResource(state.getIconRes());
        setContentDescription(getContext().getString(state.getLabelRes()));
        TypedValue value = new TypedValue();
        // The tint is applied only when the theme attribute resolves to a colour value. Anything
        // else, such as an unset attribute, clears the earlier tint so that the previous state's
        // colour does not linger.
        if (getContext().getTheme().resolveAttribute(state.getTintAttr(), value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            setColorFilter(value.data);
        } else {
            clearColorFilter();
        }
    }
}
