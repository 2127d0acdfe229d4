/*
 * Waits for the activity's next ON_RESUME and then either hands the stored force flag and intent
 * to the activity's handleIntent or calls recreate(). requestRecreate starts the wait. It also
 * registers taskCallback on the current top activity. A second observer re-attaches when that top
 * activity is destroyed. The callback stores the current task's activity count in activityCount.
 */
package com.alvatix.premium.app

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.ads.CallbackRegistrar
import app.ads.IntentHandler
import app.ads.Callback2
import com.alvatix.util.ProductionEnv
import com.brarofen.base.utils.SystemUtil

/*
    Recreates the activity on its next resume, or lets the activity handle it itself.
    While waiting, a task callback is registered on the current top activity,
    and it is attached again when that top activity is destroyed.
 */
class LoginRecreateController(private val activity: AppCompatActivity) : LifecycleObserver {
    private var activityCount = -1
    private var intent: Intent? = null
    private var forceRecreate = false
    private var recreateRequested = false

    private val lifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            attachToTopActivity()
        }
    }

    private val taskCallback = object : Callback2 {
        override fun run() {
            val count = try {
                countActivities()
            } catch (e: Exception) {
                ProductionEnv.throwExceptForDebugging(e)
                0
            }
            activityCount = count
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        handleRecreate(true)
    }

    private fun handleRecreate(resumed: Boolean) {
        // The flag is set once and never cleared, so each controller acts at most once, whatever
        // further resumes or requests arrive.
        if (recreateRequested) {
            // Recreate requested before, skip
            return
        }

        recreateRequested = true
        activity.lifecycle.removeObserver(this)
        // When handleIntent returns true, the activity has dealt with the request itself and is
        // not recreated.
        if (activity is IntentHandler && activity.handleIntent(forceRecreate, intent, resumed)) {
            Log.d(TAG, "${activity.javaClass.simpleName} handleRecreate-${activity.hashCode()}")
        } else {
            Log.d(TAG, "${activity.javaClass.simpleName} ReCreate-${activity.hashCode()}")
            activity.recreate()
        }
    }

    /**
     * Stores the recreate arguments, waits for the activity's next resume and attaches to the
     * current top activity.
     */
    fun requestRecreate(force: Boolean, intent: Intent?) {
        this.forceRecreate = force
        this.intent = intent

        // If the activity is already resumed, the lifecycle replays ON_RESUME while adding the
        // observer, so handleRecreate can run before the attach step below.
        activity.lifecycle.addObserver(this)
        attachToTopActivity()
    }

    private fun attachToTopActivity() {
        if (!SystemUtil.isActivityValid(activity)) {
            return
        }

        val top = PhoenixApplication.getTopActivity()
        if (top is CallbackRegistrar) {
            top.register(taskCallback)
        }

        if (top is AppCompatActivity) {
            // Removing before adding keeps the same top activity from holding this observer twice
            // when attach runs again.
            top.lifecycle.removeObserver(lifecycleObserver)
            top.lifecycle.addObserver(lifecycleObserver)
        }
    }

    companion object {
        private const val TAG = "LoginRecreateController"
    }

    private fun countActivities(): Int {
        val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        return if (Build.VERSION.SDK_INT >= 23) {
            // An empty task list throws here; taskCallback catches the exception, passes it to
            // ProductionEnv and stores 0 instead.
            am.appTasks[0].taskInfo.numActivities
        } else {
            am.getRunningTasks(1)[0].numActivities
        }
    }

}
