package com.alvatix.premium.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mobiu.browser.R;

import app.PreferenceItemHolder;
import app.ResourceHelper;

/**
 * Settings category whose title text is recolored after the base binding.
 */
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
    public void ˊ(PreferenceItemHolder holder) {
        super.ˊ(holder);
        TextView textView = (TextView) holder.findView(android.R.id.title);
        // A holder without a title view is left as the base class made it.
        if (textView != null) {
            textView.setTextColor(ResourceHelper.getColor(textView.getContext(), R.color.it));
        }
    }
}
