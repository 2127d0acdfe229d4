/*
 * Shows a horizontal action-bar panel with one text field. The field first shows the configured
 * search hint and later shows the host of the page the web view reports. Both constructors inflate
 * the panel through init. Tapping the text opens the hot-queries search screen set to video
 * search. onUrlSelected, the UrlListener callback, ignores a repeated URL and otherwise replaces
 * the text with the new URL's host.
 */
package com.alvatix.premium;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobiu.browser.R;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.fragment.VideoWebViewFragment;
import com.alvatix.premium.search.HotQueriesActivity;
import com.alvatix.premium.search.SearchConst;

public class ActionBarNavigationPanel extends LinearLayout implements VideoWebViewFragment.UrlListener {
    /**
     * Set once addPanelView has attached the inflated layout; onMeasure reads it.
     */
    private boolean inflated = false;
    /**
     * Width seen on the last measure pass that recorded one; -1 means none yet.
     */
    private int lastWidth = -1;
    private String currentUrl;
    private TextView urlView;
    View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), HotQueriesActivity.class);
            // With CLEAR_TOP, if a HotQueriesActivity is already in the task, the activities above
            // it are cleared instead of stacking another copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("phoenix.intent.extra.SEARCH_TYPE", SearchConst.SearchType.VIDEO.getTypeKey());
            NavigationManager.safeStartActivity(getContext(), intent);
        }
    };

    public ActionBarNavigationPanel(Context context) {
        super(context);
        init();
    }

    public ActionBarNavigationPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // Clears any existing children first, so the panel holds only the inflated layout.
        removeAllViews();
        addPanelView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Records the width on a pass before inflation or after a width change; the measuring
        // itself is the same on either branch.
        if (!inflated || lastWidth != width) {
            lastWidth = width;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void addPanelView() {
        // Inflating against this parent with attachToRoot false gives the layout matching params;
        // addView attaches it below.
        View panelView = LayoutInflater.from(getContext()).inflate(R.layout.lk, this, false);
        urlView = (TextView) panelView.findViewById(R.id.vj);
        String hint = Config.getSearchHint();
        // A null or empty hint leaves the layout's own text in place.
        if (!TextUtils.isEmpty(hint)) {
            urlView.setText(hint);
        }
        urlView.setOnClickListener(searchClickListener);
        addView(panelView);
        inflated = true;
    }

    @Override
    public void onUrlSelected(String url) {
        // url must not be null here. A URL equal to the last one returns early, so the text is not
        // reset.
        if (url.equals(currentUrl)) {
            return;
        }
        currentUrl = url;
        Uri uri = Uri.parse(url);
        // Only the host is shown; the scheme, path and query are dropped.
        urlView.setText(uri.getHost());
    }
}
