/*
 * Applies night mode settings. start attaches light-sensor and hint-dialog lifecycle observers to
 * an activity when night mode is enabled. enableNightMode turns night mode on and restarts the
 * app, and syncNightModeFromConfig resolves the stored switch and sets the app-wide night mode.
 */
package app.ads

import android.content.Context
import android.hardware.SensorManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.alvatix.premium.NavigationManager
import com.alvatix.premium.app.PhoenixApplication
import com.alvatix.premium.configs.Config
import com.alvatix.premium.nightmode.observer.LightSensorObserver
import com.alvatix.premium.nightmode.observer.NightModeHintDialogObserver
import common.NightModeHelper

class NightModeController private constructor(activity: AppCompatActivity) {

    init {
        if (NightModeHelper.isEnabled(activity)) {

            if (NightModeHelper.shouldObserveLightSensor()) {
                val sensorManager =
                    activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
                activity.lifecycle.addObserver(LightSensorObserver(activity, sensorManager))
            }

            if (NightModeHelper.shouldShowHintDialog()) {
                activity.lifecycle.addObserver(NightModeHintDialogObserver(activity))
            }
        }
    }

    companion object {

        fun start(appCompatActivity: AppCompatActivity) {
            // The instance is not kept; it exists only for the observers its init registers on the
            // activity lifecycle.
            NightModeController(appCompatActivity)
        }

        fun enableNightMode() {
            Config.setPhoenixSwitch(true)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            NavigationManager.restartAppToHome(PhoenixApplication.getAppContext())
            NightModeHelper.setUserEnabled(true)
        }

        /**
         * Checks run in order and later ones win. For example, on first launch with system night
         * mode on, the switch becomes true; forced day mode then sets it false, and forced night
         * mode, checked last, overrides both. Only forced day mode sets it false here, so a stored
         * true otherwise stays.
         */
        fun syncNightModeFromConfig() {
            if (Config.isFirstLaunch() && SystemNightMode.isEnabled()) {
                Config.setPhoenixSwitch(true)
            }
            if (Config.isFirstLaunch() && Config.isNightDefaultOnlyOnce()) {
                Config.setPhoenixSwitch(true)
            }
            if (Config.isNightDefaultEveryTime()) {
                Config.setPhoenixSwitch(true)
            }
            if (NightModeHelper.isForcedDayMode()) {
                Config.setPhoenixSwitch(false)
            }
            if (NightModeHelper.isForcedNightMode()) {
                Config.setPhoenixSwitch(true)
            }
            AppCompatDelegate.setDefaultNightMode(if (Config.isPhoenixSwitchOn()) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
        }
    }
}
