/*
 * Shows a night mode hint once a set delay has passed since class load. On resume it either calls
 * showHint at once or posts showHintTask on the main handler for the remaining time, and on pause
 * it removes a post that is still pending.
 */
package com.alvatix.premium.nightmode.observer;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alvatix.premium.app.PhoenixApplication;

import common.NightModeConfig;
import common.TipGuard;

public final class NightModeHintDialogObserver implements LifecycleObserver {
    public static final Companion Companion = new Companion();
    /**
     * Shared by all instances and set once at class load, so the delay is not restarted by each
     * new activity.
     */
    private static final long startTimeSeconds = System.currentTimeMillis() / 1000L;
    private final AppCompatActivity activity;
    private boolean hintPending;
    private Runnable showHintTask;

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private final void onResume() {
        long currentTimeSeconds = System.currentTimeMillis() / 1000L;
        long runningTimeSeconds = currentTimeSeconds - startTimeSeconds;
        if (runningTimeSeconds > NightModeConfig.Companion.getHintDelaySeconds()) {
            this.showHint();
        } else {
            // With a 30-second hint delay and 10 seconds already elapsed, the task is posted (30 -
            // 10) * 1000 = 20000 ms later.
            long delayMillis = (NightModeConfig.Companion.getHintDelaySeconds() - runningTimeSeconds) * 1000L;
            PhoenixApplication.getMainHandler().postDelayed(this.showHintTask, delayMillis);
            this.hintPending = true;
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private final void onPause() {
        // hintPending is set only when a task was posted, so pause removes callbacks only then. A
        // resume after the delay has passed posts nothing and leaves the flag unchanged.
        if (this.hintPending) {
            PhoenixApplication.getMainHandler().removeCallbacks(this.showHintTask);
            this.hintPending = false;
        }

    }

    private final void showHint() {
        if (TipGuard.isBlocked(this.activity)) {
        }
    }

    public NightModeHintDialogObserver(AppCompatActivity activity) {
        this.activity = activity;
        this.showHintTask = new Runnable() {
            @Override
            public final void run() {
                NightModeHintDialogObserver.this.showHint();
            }
        };
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
