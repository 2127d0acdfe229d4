/*
 * Process-wide singleton keeping one long counter per event id, stored under the id's decimal
 * string.
 */
package app.ads;

import android.content.SharedPreferences;

import com.alvatix.premium.app.PhoenixApplication;

/**
 * Counts how often things happen, by event id, in the "stat_counter" preferences.
 */
public final class StatCounter {
    private static final StatCounter INSTANCE = new StatCounter();

    private StatCounter() {
    }

    public static StatCounter getInstance() {
        return INSTANCE;
    }

    public synchronized void count(int eventId) {
        SharedPreferences prefs = PhoenixApplication.getAppContext().getSharedPreferences("stat_counter", 0);
        String key = String.valueOf(eventId);
        // Synchronized, so two counts cannot read the same old value; an unseen id reads 0, so its
        // first count stores 1.
        prefs.edit().putLong(key, prefs.getLong(key, 0) + 1).apply();
    }
}
