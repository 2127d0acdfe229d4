/*
 * Keeps the night mode schedule in the generic config preferences and decides from it whether it
 * is night now. Every property reads or writes the preferences directly, and the manual window
 * defaults to 22:00 for turning on and 07:00 for turning off. isNightNow gives the automatic
 * schedule priority over the times and does not itself check that a schedule is on, so callers
 * check isScheduled first.
 */
package common

import android.content.SharedPreferences
import app.ads.SystemNightMode
import com.alvatix.premium.configs.Config
import java.util.Calendar

/**
 * The night mode schedule set on the night mode screen, kept in the generic config preferences:
 * either automatic (night while the system is in its dark mode) or manual (night from the turn-on
 * time to the turn-off time, across midnight when turn-off is earlier). At most one is on.
 */
object NightModeSchedule {
    private const val KEY_AUTO = "night_mode_auto_schedule"
    private const val KEY_MANUAL = "night_mode_manual_schedule"
    private const val KEY_ON_HOUR = "night_mode_turn_on_hour"
    private const val KEY_ON_MINUTE = "night_mode_turn_on_minute"
    private const val KEY_OFF_HOUR = "night_mode_turn_off_hour"
    private const val KEY_OFF_MINUTE = "night_mode_turn_off_minute"

    private val prefs: SharedPreferences
        get() = Config.genericPrefs()

    var isAutoSchedule: Boolean
        get() = prefs.getBoolean(KEY_AUTO, false)
        set(value) = prefs.edit().putBoolean(KEY_AUTO, value).apply()

    var isManualSchedule: Boolean
        get() = prefs.getBoolean(KEY_MANUAL, false)
        set(value) = prefs.edit().putBoolean(KEY_MANUAL, value).apply()

    var turnOnHour: Int
        get() = prefs.getInt(KEY_ON_HOUR, 22)
        set(value) = prefs.edit().putInt(KEY_ON_HOUR, value).apply()

    var turnOnMinute: Int
        get() = prefs.getInt(KEY_ON_MINUTE, 0)
        set(value) = prefs.edit().putInt(KEY_ON_MINUTE, value).apply()

    var turnOffHour: Int
        get() = prefs.getInt(KEY_OFF_HOUR, 7)
        set(value) = prefs.edit().putInt(KEY_OFF_HOUR, value).apply()

    var turnOffMinute: Int
        get() = prefs.getInt(KEY_OFF_MINUTE, 0)
        set(value) = prefs.edit().putInt(KEY_OFF_MINUTE, value).apply()

    /**
     * Whether a schedule is on and says it is night now (auto: the system's dark mode; manual:
     * the time of day).
     */
    fun isNightNow(now: Calendar): Boolean {
        if (isAutoSchedule) {
            return SystemNightMode.isEnabled()
        }
        // Minutes since midnight; 23:30 gives 23 * 60 + 30 = 1410.
        val minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        val on = turnOnHour * 60 + turnOnMinute
        val off = turnOffHour * 60 + turnOffMinute
        // With the defaults, on is 1320 and off is 420. Because on > off, the window wraps past
        // midnight, so 1410 is night and 720 (noon) is day. A same-day window such as 13:00 to
        // 15:00 uses the half-open range, so 15:00 itself is day, and equal on and off times give
        // an empty window.
        return if (on <= off) minute in on until off else minute >= on || minute < off
    }

    fun isScheduled(): Boolean = isAutoSchedule || isManualSchedule
}
