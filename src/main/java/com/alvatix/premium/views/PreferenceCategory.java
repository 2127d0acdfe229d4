/*
 * Replaces the library's preference category header so that each time the row is bound its title
 * text gets the app color it, whatever color the theme gives. The four constructors only forward
 * to the library class.
 */
package com.alvatix.premium.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceViewHolder;

import com.mobiu.browser.R;

public class PreferenceCategory extends androidx.preference.PreferenceCategory {
    public PreferenceCategory(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    public PreferenceCategory(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public PreferenceCategory(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PreferenceCategory(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // super has to bind first so the title view is filled before its color is overridden.
        super.onBindViewHolder(holder);
        TextView textView = (TextView) holder.findViewById(android.R.id.title);
        // The null check covers layouts with no android.R.id.title; those rows are left as they
        // are.
        if (textView != null) {
            // The color is resolved from the title view's own context on every bind.
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.it));
        }
    }
}
