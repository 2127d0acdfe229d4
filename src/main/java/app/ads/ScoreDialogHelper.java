/*
 * Tracks two counters in the generic preferences, "showed_time" and "play_count", against remote
 * limits to decide when to show the rating prompt. With no remote config there is no prompt and no
 * play counting; incrementShowCount and resetPlayCount work regardless.
 */
package app.ads;

import android.content.SharedPreferences;

import com.alvatix.premium.configs.Config;
import com.alvatix.premium.downloader.feedback.OnlineScoreShowCount;

public class ScoreDialogHelper {

    public static void incrementShowCount() {
        SharedPreferences shardPref = Config.genericPrefs();
        shardPref.edit().putInt("showed_time", shardPref.getInt("showed_time", 0) + 1).apply();
    }

    public static void setShowCountToMax() {
        OnlineScoreShowCount scoreShowCount = RemoteConfigKt.getOnlineScoreShowCount();
        if (scoreShowCount == null) {
            return;
        }
        SharedPreferences shardPref = Config.genericPrefs();
        // Setting the shown count to the maximum makes shouldShowScore false from then on.
        shardPref.edit().putInt("showed_time", (int) scoreShowCount.getMaxShowCount()).apply();
    }

    public static boolean shouldShowScore() {
        OnlineScoreShowCount scoreShowCount = RemoteConfigKt.getOnlineScoreShowCount();
        if (scoreShowCount == null) {
            return false;
        }
        SharedPreferences shardPref = Config.genericPrefs();
        // With a max show count of 3 and a trigger of 5, showed_time 1 and play_count 5 gives true
        // and resets play_count to 0; this method does not raise showed_time.
        boolean result = shardPref.getInt("showed_time", 0) < scoreShowCount.getMaxShowCount() && shardPref.getInt("play_count", 0) >= scoreShowCount.getTriggerMaxCount();
        if (result) {
            resetPlayCount();
        }
        return result;
    }

    public static void incrementPlayCount() {
        OnlineScoreShowCount scoreShowCount = RemoteConfigKt.getOnlineScoreShowCount();
        if (scoreShowCount == null) {
            return;
        }
        SharedPreferences shardPref = Config.genericPrefs();
        int loadTime = shardPref.getInt("play_count", 0);
        long maxCount = scoreShowCount.getTriggerMaxCount();
        // Counting stops once play_count equals the trigger, for example at 5 with a trigger of 5.
        if (loadTime != maxCount) {
            shardPref.edit().putInt("play_count", loadTime + 1).apply();
        }
    }

    public static void resetPlayCount() {
        SharedPreferences shardPref = Config.genericPrefs();
        shardPref.edit().putInt("play_count", 0).apply();
    }
}
