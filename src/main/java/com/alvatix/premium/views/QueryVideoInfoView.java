/*
 * A LoadingTipsView with three modes. LOADING shows the spinner and the loading text, FAILED shows
 * the retry control and the failure text, and GONE hides the whole view. The views are looked up
 * by id on each call rather than cached. setViewMode ignores a mode that is already current, while
 * showLoading applies the loading state unconditionally.
 */
package com.alvatix.premium.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mobiu.browser.R;
import com.alvatix.premium.tips.LoadingTipsView;

public class QueryVideoInfoView extends LoadingTipsView {
    /**
     * Starts as null, so isLoading returns false until a mode is set; setViewMode(null) is handled
     * the same as GONE.
     */
    private ViewMode viewMode;

    public enum ViewMode {
        LOADING,
        FAILED,
        GONE
    }

    public QueryVideoInfoView(Context context) {
        super(context);
    }

    public QueryVideoInfoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public QueryVideoInfoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public boolean isLoading() {
        // Both this view's mode and the parent's own loading state must agree.
        return this.viewMode == ViewMode.LOADING && super.isLoading();
    }

    public void setViewMode(ViewMode mode) {
        // A repeated mode does nothing, so a view changed by other code is not redrawn here;
        // showLoading is the forced path.
        if (mode != this.viewMode) {
            this.viewMode = mode;
            if (mode == null || mode == ViewMode.GONE) {
                // Child views keep their last state while hidden.
                setVisibility(View.GONE);
                return;
            }
            // The spinner (n_) and the retry control (ug) are looked up in the inherited layout on
            // every change.
            View loadingView = findViewById(R.id.n_);
            View retryView = findViewById(R.id.ug);
            TextView titleView = (TextView) findViewById(butterknife.R.id.title);
            if (mode == ViewMode.LOADING) {
                loadingView.setVisibility(View.VISIBLE);
                retryView.setVisibility(View.GONE);
                titleView.setText(R.string.yl);
            } else if (mode == ViewMode.FAILED) {
                loadingView.setVisibility(View.GONE);
                retryView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.a9m);
            }
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike setViewMode, this also runs when the mode is already LOADING, and it resets the title
     * and child visibility.
     */
    public void showLoading() {
        this.viewMode = ViewMode.LOADING;
        View loadingView = findViewById(R.id.n_);
        View retryView = findViewById(R.id.ug);
        TextView titleView = (TextView) findViewById(butterknife.R.id.title);
        loadingView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
        titleView.setText(R.string.yl);
        setVisibility(View.VISIBLE);
    }

    public void setOnClickRetryListener(View.OnClickListener onClickListener) {
        // The listener goes on ug, the same view that FAILED mode shows.
        findViewById(R.id.ug).setOnClickListener(onClickListener);
    }
}
