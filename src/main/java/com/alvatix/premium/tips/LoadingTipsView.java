/*
 * FrameLayout that inflates loading_tips into itself from every constructor and reports loading
 * from its own visibility and its spinner's; switching between the states is left to subclasses.
 */
package com.alvatix.premium.tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mobiu.browser.R;

/**
 * A tip shown while something loads: a spinner (n_), a retry button (ug) and a line of text
 * (title). Subclasses switch between loading and failed.
 */
public class LoadingTipsView extends FrameLayout {
    public LoadingTipsView(Context context) {
        super(context);
        init();
    }

    public LoadingTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.loading_tips, this, true);
    }

    /**
     * Loading while the tip and its spinner are shown.
     */
    public boolean isLoading() {
        // Both must be VISIBLE, so a hidden tip, a tip showing only the failed state, or an
        // INVISIBLE spinner gives false.
        return getVisibility() == VISIBLE && findViewById(R.id.n_).getVisibility() == View.VISIBLE;
    }
}
