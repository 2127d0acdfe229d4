/*
 * Stores past search queries as one JSON array string in the "search_history" preferences, newest
 * first. Every write goes through save, which also sets a boolean in a second preferences file to
 * whether any query remains, keeping the list and the flag in step. All public methods are
 * synchronized on the single instance, so each read-modify-write of the list finishes before the
 * next one starts.
 */
package com.alvatix.premium.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarofen.base.config.GlobalConfig;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's past search queries, newest first, kept in the app's preferences, with the feeds'
 * flag that shows the search-history card (CardFilter's KEY_SEARCH_HISTORY_DATA) set while there
 * are any.
 */
public final class SearchHistoryManager {
  private static final String PREFS = "search_history";
  private static final String KEY = "queries";
  private static final String FLAG_PREFS = "com.alvatix.mixed_list";
  private static final String FLAG = "KEY_SEARCH_HISTORY_DATA";
  /**
   * Created lazily by getInstance from the application context that GlobalConfig provides.
   */
  private static SearchHistoryManager instance;

  private final SharedPreferences prefs;
  private final SharedPreferences flagPrefs;

  private SearchHistoryManager(Context context) {
    prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    flagPrefs = context.getSharedPreferences(FLAG_PREFS, Context.MODE_PRIVATE);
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
      // A missing key reads as "[]", so a fresh install gives an empty list.
      JSONArray array = new JSONArray(prefs.getString(KEY, "[]"));
      for (int i = 0; i < array.length(); i++) {
        history.add(array.getString(i));
      }
    } catch (JSONException e) {
      // Unparseable stored data is deleted, and whatever entries were read before the failure are
      // returned; the next save writes a fresh array.
      prefs.edit().remove(KEY).apply();
    }
    return history;
  }

  /**
   * A searched query becomes the newest; an earlier copy of it goes. An empty one is not kept.
   */
  public synchronized void add(String query) {
    if (query == null || query.trim().isEmpty()) {
      return;
    }
    List<String> history = getHistory();
    // List.remove drops only the first equal entry, so adding "cats" to ["dogs", "cats"] gives
    // ["cats", "dogs"].
    history.remove(query);
    history.add(0, query);
    save(history);
  }

  public synchronized void remove(String query) {
    List<String> history = getHistory();
    history.remove(query);
    save(history);
  }

  public synchronized void clearHistory() {
    save(new ArrayList<String>());
  }

  private void save(List<String> history) {
    prefs.edit().putString(KEY, new JSONArray(history).toString()).apply();
    // The flag is true while at least one query is stored; clearHistory sets it to false.
    flagPrefs.edit().putBoolean(FLAG, !history.isEmpty()).apply();
  }
}
