/*
 * Makes a whole frame a tap target that opens the history screen and reports the tap. The view
 * becomes its own click listener once its children are inflated. Each tap calls ignoreShutdown,
 * then opens history, then sends a "Click" event with action "home_history".
 */
package com.miterix.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.ads.Analytics;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.log.ReportPropertyBuilder;

public final class HistoryMenu extends FrameLayout implements View.OnClickListener {

    public static final Companion Companion = new Companion();

    public HistoryMenu(Context context) {
        super(context);
    }

    public HistoryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Set here, after the children are inflated, so every constructor path gets it; a later
        // setOnClickListener call from outside replaces it.
        this.setOnClickListener((View.OnClickListener) this);
    }

    @Override
    public void onClick(View v) {
        NavigationManager.ignoreShutdown(v.getContext());
        NavigationManager.openHistory(v.getContext());
        Analytics.getInstance().report(new ReportPropertyBuilder()
                .setEventName("Click")
                .setAction("home_history"));
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
