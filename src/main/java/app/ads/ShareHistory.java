/*
 * Stores a most-recent-first list of strings as a JSON array under one key in a private
 * preferences file. addEntry reads the list, moves or inserts the entry at the front and writes
 * the list back, so an added entry appears only once. The static methods delegate to the
 * companion.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alvatix.premium.app.PhoenixApplication;
import com.brarofen.base.utils.SharePrefSubmitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ShareHistory {
    private static final SharedPreferences prefs = PhoenixApplication.getApplication().
            getSharedPreferences("downloader_common", Context.MODE_PRIVATE);
    private static String historyKey = "key_share_history";
    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final List<String> getHistory() {
            String jsonString = ShareHistory.prefs.getString(ShareHistory.historyKey, null);
            // A missing key yields a null string, which Gson turns into a null array, so an empty
            // list is returned.
            String[] historyArray = JsonUtils.getGson().fromJson(jsonString, String[].class);
            List<String> items = new ArrayList<>();
            if (null == historyArray) {
                return items;
            }
            // The array is copied into an ArrayList, because the list from Arrays.asList is
            // fixed-size and addEntry must insert and remove.
            return new ArrayList<>(Arrays.asList(historyArray));
        }

        @SuppressLint({"CommitPrefEdits"})
        public final void saveHistory(List<String> list) {
            String jsonString = JsonUtils.getGson().toJson(list);
            SharePrefSubmitor.submit(ShareHistory.prefs.edit().putString(ShareHistory.historyKey, jsonString));
        }

        public final void addEntry(String entry) {
            if (TextUtils.isEmpty(entry)) {
                return;
            }
            List<String> history = getHistory();
            // For example, history [b, a, c] with entry a becomes [a, b, c]; an empty or null
            // entry has already returned above.
            history.remove(entry);
            history.add(0, entry);
            saveHistory(history);
        }
    }

    public static final void add(String entry) {
        companion.addEntry(entry);
    }

    @SuppressLint({"CommitPrefEdits"})
    public static final void save(List<String> list) {
        companion.saveHistory(list);
    }

    public static final List<String> getHistory() {
        return companion.getHistory();
    }

}
