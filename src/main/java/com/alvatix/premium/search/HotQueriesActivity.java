/*
 * Shows hot queries until a search starts, then hides the list and shows the results in the
 * hot_queries_results container. The search box and a tapped row both lead to search, which
 * records the query and either passes new arguments to the existing SearchFragment or adds a new
 * one. The launch intent sets the search type and the text prefilled in the box, and it can also
 * start a search right away. Hot queries load off the main thread through AsyncLoader and replace
 * the list's adapter only when the load succeeds.
 */
package com.alvatix.premium.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.mobiu.browser.R;
import com.alvatix.premium.activity.BaseDelegateActivity;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.manager.SearchHistoryManager;
import com.alvatix.premium.search.model.BaseHotQueries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import app.ads.AsyncLoader;
import app.ads.DependencyD;
import app.ads.DataLoader;
import app.ads.SearchFragment;
import app.ads.SearchHost;

import javax.inject.Inject;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The search screen: a search box over the hot queries of the search's type (from the hot-query
 * url of the content config), heaviest first. A picked or typed query is searched in a
 * SearchFragment below the box, and kept in the search history.
 */
public class HotQueriesActivity extends BaseDelegateActivity implements SearchHost {
    @Inject
    public DependencyD contentRouter;
    private ActionBarCommonSearchView searchView;
    private ListView hotQueryList;
    private SearchConst.SearchType searchType;
    private String lastQuery;

    /**
     * Whether the content config asks for the large speed-dial layout.
     */
    public static boolean isLargeSpeedDialEnabled() {
        // Reads a flag from the "pref.content_config" preferences; false when it is absent.
        return PhoenixApplication.getInstance().getSharedPreferences("pref.content_config", 0)
                .getBoolean("key.large_speeddial", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_queries);
        searchView = (ActionBarCommonSearchView) findViewById(R.id.hot_queries_search);
        hotQueryList = (ListView) findViewById(R.id.hot_queries_list);
        searchView.setOnSearchListener(new ActionBarSearchView.OnSearchListener() {
            @Override
            public void onSearch(String query) {
                search(query);
            }
        });
        hotQueryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                search((String) parent.getItemAtPosition(position));
            }
        });

        Intent intent = getIntent();
        // Set before loadHotQueries runs, because that method reads the type key from searchType.
        searchType = SearchConst.SearchType.parseFrom(intent.getStringExtra("phoenix.intent.extra.SEARCH_TYPE"));
        // Only prefills the box; it starts no search.
        searchView.setQuery(intent.getStringExtra("SearchKey"));
        String query = intent.getStringExtra("phoenix.intent.extra.SEARCH_QUERY");
        // An initial query is searched only when the show-suggestion extra is also true.
        if (!TextUtils.isEmpty(query) && intent.getBooleanExtra("phoenix.intent.extra.SEARCH_SHOW_SUGGESTION", false)) {
            search(query);
        }
        // Runs even after an initial search; the list it fills stays hidden, so the results remain
        // in view.
        loadHotQueries();
    }

    private void search(String query) {
        // Kept so that retry can run the same query again.
        lastQuery = query;
        SearchHistoryManager.getInstance().add(query);
        searchView.setQuery(query);
        hotQueryList.setVisibility(View.GONE);
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.hot_queries_results);
        // An existing results fragment is updated in place instead of being replaced.
        if (shown instanceof SearchFragment) {
            ((SearchFragment) shown).onArgumentsUpdated(SearchFragment.createArguments(query));
            return;
        }
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(SearchFragment.createArguments(query));
        // Not added to the back stack, so Back leaves the activity instead of returning to the hot
        // list.
        getSupportFragmentManager().beginTransaction().replace(R.id.hot_queries_results, fragment).commit();
    }

    @Override
    public void retry() {
        // Before the first search there is nothing to retry.
        if (lastQuery != null) {
            search(lastQuery);
        }
    }

    private void loadHotQueries() {
        // With no url configured, nothing is fetched and the list stays empty.
        if (!Config.hasHotQueryWebUrl()) {
            return;
        }
        // The url and the type key are captured as finals before the background load starts.
        final String url = Config.getHotQueryWebUrl();
        final String typeKey = searchType.getTypeKey();
        new AsyncLoader<>(new DataLoader<String>() {
            @Override
            public LoadResult<String> load() throws Exception {
                Response response = PhoenixApplication.getInstance().httpClient.newCall(new Request.Builder().url(url).build()).execute();
                try {
                    BaseHotQueries hotQueries = new Gson().fromJson(response.body().string(), BaseHotQueries.class);
                    List<BaseHotQueries.BaseHotQuery> queries = hotQueries.getHotQueries(typeKey);
                    Collections.sort(queries, new Comparator<BaseHotQueries.BaseHotQuery>() {
                        @Override
                        public int compare(BaseHotQueries.BaseHotQuery a, BaseHotQueries.BaseHotQuery b) {
                            // Sorts by weight, descending: weights 3, 9 and 5 give the order 9, 5,
                            // 3.
                            return b.weight - a.weight;
                        }
                    });
                    List<String> texts = new ArrayList<>();
                    for (BaseHotQueries.BaseHotQuery query : queries) {
                        texts.add(query.query);
                    }
                    return new LoadResult<>(texts);
                } finally {
                    // Closing in finally releases the response even when parsing or sorting
                    // throws.
                    response.close();
                }
            }
        }, new DataLoader.LoadCallback<String>() {
            @Override
            public void onLoadSuccess(int transactionId, int totalPage, DataLoader.LoadResult<String> result) {
                // A result that arrives after the activity has started finishing is dropped.
                if (!isFinishing()) {
                    hotQueryList.setAdapter(new ArrayAdapter<>(HotQueriesActivity.this,
                            android.R.layout.simple_list_item_1, result.items));
                }
            }

            // On error the list is left as it was.
            @Override
            public void onLoadError(int transactionId, ExecutionException e) {
            }
        }, true).load();
    }
}
