package com.alvatix.premium.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarofen.base.config.GlobalConfig;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's past search queries, newest first, kept in the app's preferences.
 */
public final class SearchHistoryManager {
  private static final String PREFS = "search_history";
  private static final String KEY = "queries";
  private static SearchHistoryManager instance;

  private final SharedPreferences prefs;

  private SearchHistoryManager(Context context) {
    prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  public static synchronized SearchHistoryManager getInstance() {
    if (instance == null) {
      instance = new SearchHistoryManager(GlobalConfig.getAppContext());
    }
    return instance;
  }

  public synchronized List<String> getHistory() {
    List<String> history = new ArrayList<>();
    try {
      JSONArray array = new JSONArray(prefs.getString(KEY, "[]"));
      for (int i = 0; i < array.length(); i++) {
        history.add(array.getString(i));
      }
    } catch (JSONException e) {
      prefs.edit().remove(KEY).apply();
    }
    return history;
  }

  public synchronized void remove(String query) {
    List<String> history = getHistory();
    history.remove(query);
    prefs.edit().putString(KEY, new JSONArray(history).toString()).apply();
  }

  public synchronized void clearHistory() {
    prefs.edit().remove(KEY).apply();
  }
}
