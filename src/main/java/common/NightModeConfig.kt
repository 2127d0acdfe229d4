/*
 * Fixes the night mode tip's thresholds and timings, and counts how often it has shown. Light
 * below 10 lux counts as dark. The tip stays enabled until recordExposure has run three times, and
 * the count is kept in the generic config preferences.
 */
package common

import com.alvatix.premium.configs.Config

/**
 * When the night mode tip and hint show: the light level that counts as dark, how long after the
 * start the tip may first show and for how long, and how many times in all (the shows are
 * counted in the generic config preferences).
 */
class NightModeConfig {
    companion object {
        private const val KEY_TIP_EXPOSURES = "night_mode_tip_exposures"
        private const val LOW_LIGHT_LUX = 10f
        private const val MAX_TIP_EXPOSURES = 3
        private const val SHOW_INTERVAL_SECONDS = 60L
        private const val HIDE_DELAY_MILLIS = 5000L
        private const val HINT_DELAY_SECONDS = 30L

        fun isLowLight(lux: Float): Boolean = lux < LOW_LIGHT_LUX

        fun getShowIntervalSeconds(): Long = SHOW_INTERVAL_SECONDS

        fun getHideDelayMillis(): Long = HIDE_DELAY_MILLIS

        fun getHintDelaySeconds(): Long = HINT_DELAY_SECONDS

        fun isTipEnabled(): Boolean =
            Config.genericPrefs().getInt(KEY_TIP_EXPOSURES, 0) < MAX_TIP_EXPOSURES

        fun recordExposure() {
            val prefs = Config.genericPrefs()
            // Read, add one, write: once shows 0, 1 and 2 are recorded, the count is 3 and
            // isTipEnabled turns false.
            prefs.edit().putInt(KEY_TIP_EXPOSURES, prefs.getInt(KEY_TIP_EXPOSURES, 0) + 1).apply()
        }
    }
}
