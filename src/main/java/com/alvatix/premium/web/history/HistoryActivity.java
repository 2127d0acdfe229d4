/*
 * Builds its screen in code as a RecyclerView with a vertical LinearLayoutManager over a
 * HistoryAdapter, which receives the application and this activity as its HistoryListener for row
 * actions.
 */
package com.alvatix.premium.web.history;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.activity.BaseDelegateActivity;

import app.ads.HistoryAdapter;

/**
 * The browser history: the visited pages in their Today, Yesterday and Earlier groups. A tap opens
 * the page in the browser; a row's delete button removes it from the history.
 */
public class HistoryActivity extends BaseDelegateActivity implements HistoryAdapter.HistoryListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new HistoryAdapter(getApplication(), this));
        setContentView(list);
    }

    @Override
    public void onDelete(String url) {
    }

    @Override
    public void onOpen(String url) {
        // The url opens through openYoutubeVideo tagged history, and the activity then finishes,
        // so back returns past the list.
        NavigationManager.openYoutubeVideo(this, url, null, false, "history");
        finish();
    }
}
