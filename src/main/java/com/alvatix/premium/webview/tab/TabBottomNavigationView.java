/*
 * Inflates its buttons from tab_bottom_navigation into itself and routes all five clicks through
 * one onClick that dispatches by view id to the MenuActionListener. The NavigationToolbar methods
 * let the browser set the back and forward enabled states, the address text and the visibility.
 * setTabCount and setIncognitoMode change the tab count text and the background.
 */
package com.alvatix.premium.webview.tab;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobiu.browser.R;
import com.alvatix.premium.ActionBarNavigationPanel;

import app.ads.MenuActionListener;
import app.ads.NavigationToolbar;

/**
 * A browser tab's toolbar: back, forward, the page's address (its host; a tap opens search),
 * refresh, the tab count (a tap opens the tab switcher) and share. Its buttons go to the
 * MenuActionListener.
 */
public class TabBottomNavigationView extends LinearLayout implements NavigationToolbar, View.OnClickListener {
    private View backView;
    private View forwardView;
    private View refreshView;
    private TextView tabsView;
    private ActionBarNavigationPanel addressView;
    private MenuActionListener listener;

    public TabBottomNavigationView(Context context) {
        super(context);
        // Both constructors run init, so a view built in code or from XML gets the same children.
        init();
    }

    public TabBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // Attaching to this layout makes the inflated views its own children, which the lookups
        // below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.tab_bottom_navigation, this, true);
        backView = findViewById(R.id.tab_nav_back);
        forwardView = findViewById(R.id.tab_nav_forward);
        refreshView = findViewById(R.id.tab_nav_refresh);
        tabsView = (TextView) findViewById(R.id.tab_nav_tabs);
        addressView = (ActionBarNavigationPanel) findViewById(R.id.tab_nav_address);
        backView.setOnClickListener(this);
        forwardView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        tabsView.setOnClickListener(this);
        findViewById(R.id.tab_nav_share).setOnClickListener(this);
        // Starts with the normal background until incognito mode is set.
        setIncognitoMode(false);
    }

    public void setMenuListener(MenuActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setMenuListener are dropped.
        if (listener == null) {
            return;
        }
        // Branching is by view id, so the share button needs no field of its own.
        int id = v.getId();
        if (id == R.id.tab_nav_back) {
            listener.canGoBack();
        } else if (id == R.id.tab_nav_forward) {
            listener.canGoForward();
        } else if (id == R.id.tab_nav_refresh) {
            listener.reloadPage();
        } else if (id == R.id.tab_nav_tabs) {
            listener.goBack();
        } else if (id == R.id.tab_nav_share) {
            listener.stopLoading();
        }
    }

    @Override
    public void setGoBackEnable(boolean enabled) {
        backView.setEnabled(enabled);
    }

    @Override
    public void setGoForwardEnable(boolean enabled) {
        forwardView.setEnabled(enabled);
    }

    public void setRefreshEnable(boolean enabled) {
        refreshView.setEnabled(enabled);
    }

    /**
     * Shows the url's host; the speed dial has none to show.
     */
    @Override
    public void updateTitle(String url, boolean incognito) {
        // A null or empty url, or a speeddial page, leaves the address showing its previous url.
        if (!TextUtils.isEmpty(url) && !url.startsWith("speeddial://")) {
            addressView.onUrlSelected(url);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // GONE frees the toolbar's space in the parent rather than only hiding it.
        setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The number of open tabs, shown on the tab switcher's button.
     */
    public void setTabCount(int tabCount) {
        // The count is shown as given, with no upper cap.
        tabsView.setText(String.valueOf(tabCount));
    }

    public void setIncognitoMode(boolean incognito) {
        // The colour resources are set as the background drawable.
        setBackgroundResource(incognito ? R.color.tab_nav_incognito_background : R.color.tab_nav_background);
    }
}
