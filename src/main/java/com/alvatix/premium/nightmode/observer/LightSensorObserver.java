/*
 * Listens to the ambient light sensor while an activity is resumed. When a reading counts as low
 * light, it slides a tip into the activity's content view offering night mode. The lifecycle
 * callbacks register and unregister the listener. onSensorChanged gates the tip on the activity
 * not finishing, TipGuard, the time since class load and a config switch. showTip adds and
 * animates the tip, then schedules hideTipTask to slide it out after a delay. Clicking the tip
 * cancels that task, slides the tip out and enables night mode through NightModeController.
 */
package com.alvatix.premium.nightmode.observer;

import android.animation.ValueAnimator;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.mobiu.browser.R;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.log.ReportPropertyBuilder;
import com.alvatix.premium.nightmode.view.DarkLightTipLayout;
import com.alvatix.util.ProductionEnv;

import app.ads.Analytics;
import common.NightModeConfig;
import app.ads.NightModeController;
import common.TipGuard;

public final class LightSensorObserver implements SensorEventListener, View.OnClickListener, LifecycleObserver {
    public static final Companion Companion = new Companion();
    /**
     * Captured once when the class loads and shared by every instance, so the waiting interval
     * before a tip counts from class load, not from this activity's creation.
     */
    private static final long startTimeSeconds = System.currentTimeMillis() / 1000L;
    private final AppCompatActivity activity;
    private final SensorManager sensorManager;
    /**
     * Stays null when sensorManager is null or no default light sensor is returned. The lifecycle
     * methods then do nothing.
     */
    private Sensor lightSensor;
    /**
     * Root content view that the tip is added to. While it is null, the sensor is never registered
     * and no tip can be shown.
     */
    private FrameLayout contentView;
    private DarkLightTipLayout tipLayout;
    /**
     * Pixel distance the tip is shifted right while hidden. Both animations translate between 0
     * and this value.
     */
    private final int tipOffset;
    private final Runnable hideTipTask;

    /**
     * Registers only when the manager, the sensor and contentView are all present, the same checks
     * onPause makes, so registration and unregistration stay paired.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private final void onResume() {
        SensorManager manager = this.sensorManager;
        Sensor sensor = this.lightSensor;
        if (manager != null && sensor != null && this.contentView != null) {
            manager.registerListener(this, sensor, 3);
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private final void onPause() {
        SensorManager manager = this.sensorManager;
        if (manager != null && this.lightSensor != null && this.contentView != null) {
            manager.unregisterListener(this);
            if (this.tipLayout != null) {
                // Cancels the pending auto-hide before removing the tip at once, with no
                // slide-out, so hideTipTask cannot run against a tip that is already gone.
                PhoenixApplication.getMainHandler().removeCallbacks(this.hideTipTask);
                this.removeTipView();
            }
        }

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        // 5 is Sensor.TYPE_LIGHT
        if (sensor.getType() == 5) {
            // For a light sensor, values[0] is the illuminance in lux.
            float lux = event.values[0];
            if (!this.activity.isFinishing() && this.contentView != null) {
                if (NightModeConfig.Companion.isLowLight(lux)) {
                    if (!TipGuard.isBlocked(this.activity)) {
                        // If the show interval were 60 seconds and the class loaded 45 seconds
                        // ago, 45 < 60 and the reading is ignored. Readings after 60 seconds may
                        // show the tip.
                        if (System.currentTimeMillis() / 1000L - startTimeSeconds < NightModeConfig.Companion.getShowIntervalSeconds()) {
                            return;
                        }

                        if (NightModeConfig.Companion.isTipEnabled()) {
                            this.showTip();
                        }
                    }
                }
            }
        }

    }

    private final void showTip() {
        // A tip is built only when none is showing, so repeated low-light readings while it is up
        // do nothing, and the exposure is recorded and reported once per tip.
        if (this.tipLayout == null) {
            this.tipLayout = new DarkLightTipLayout(this.activity);
            this.tipLayout.setOnClickListener(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
            // 5 is Gravity.RIGHT
            layoutParams.gravity = 5;
            layoutParams.topMargin = this.activity.getResources().getDimensionPixelSize(R.dimen.dark_light_tip_top_margin);
            this.tipLayout.setLayoutParams(layoutParams);
            this.contentView.addView(this.tipLayout);
            // slide the tip in from the right edge
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    float progress = animation.getAnimatedFraction();
                    DarkLightTipLayout layout = LightSensorObserver.this.tipLayout;
                    if (layout != null) {
                        // The tip moves from tipOffset at progress 0 to 0 at progress 1. With an
                        // offset of 120 px it sits 60 px right of its place halfway through.
                        layout.setTranslationX((float)LightSensorObserver.this.tipOffset * (1 - progress));
                    }

                    // The auto-hide is posted only when the slide-in finishes, so the hide delay
                    // counts from the end of the 200 ms animation.
                    if (progress >= 1.0F) {
                        PhoenixApplication.getMainHandler().postDelayed(LightSensorObserver.this.hideTipTask, NightModeConfig.Companion.getHideDelayMillis());
                    }

                }
            });
            valueAnimator.setDuration(200L);
            valueAnimator.start();
            NightModeConfig.Companion.recordExposure();
            Analytics.getInstance().report(new ReportPropertyBuilder()
                    .setEventName("Exposure")
                    .setAction("night_mode")
                    .setProperty("card_id", 3002)
                    .setProperty("position_source", "night_mode_dark_light_tip"));
        }

    }

    private final void animateTipOut() {
        if (this.tipLayout != null) {
            // slide the tip out to the right edge, then remove it
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    float progress = animation.getAnimatedFraction();
                    DarkLightTipLayout layout = LightSensorObserver.this.tipLayout;
                    if (layout != null) {
                        layout.setTranslationX((float)LightSensorObserver.this.tipOffset * progress);
                    }

                    // Removal waits until the tip is fully off to the right. removeTipView clears
                    // tipLayout so a later low-light reading can build a fresh tip.
                    if (progress >= 1.0F) {
                        LightSensorObserver.this.removeTipView();
                    }

                }
            });
            valueAnimator.setDuration(200L);
            valueAnimator.start();
        }

    }

    /**
     * Needs a non-null contentView. Every path that reaches this call either checks contentView
     * first or exists only after showTip added the tip to it.
     */
    private final void removeTipView() {
        this.contentView.removeView(this.tipLayout);
        this.tipLayout = null;
    }

    @Override
    public void onClick(View v) {
        // Removes the scheduled auto-hide so the tip is not animated out a second time by
        // hideTipTask.
        PhoenixApplication.getMainHandler().removeCallbacks(this.hideTipTask);
        this.animateTipOut();
        Analytics.getInstance().report(new ReportPropertyBuilder()
                .setEventName("Click")
                .setAction("night_mode_tip"));
        NightModeController.Companion.enableNightMode();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public LightSensorObserver(AppCompatActivity activity, SensorManager sensorManager) {
        this.activity = activity;
        this.sensorManager = sensorManager;
        // Posted on the main handler once the slide-in ends, and removed in onPause and onClick.
        // Running it starts the slide-out.
        this.hideTipTask = new Runnable() {
            @Override
            public final void run() {
                LightSensorObserver.this.animateTipOut();
            }
        };
        SensorManager manager = this.sensorManager;
        if (manager != null) {
            // 5 is Sensor.TYPE_LIGHT
            this.lightSensor = manager.getDefaultSensor(5);
        }

        this.tipOffset = this.activity.getResources().getDimensionPixelSize(R.dimen.dark_light_tip_offset);

        // A failed lookup or cast is handed to ProductionEnv.throwExceptForDebugging. If that
        // returns, contentView stays null and the observer stays inactive.
        try {
            this.contentView = (FrameLayout)this.activity.findViewById(android.R.id.content);
        } catch (Exception e) {
            ProductionEnv.throwExceptForDebugging((Throwable)e);
        }

    }

    public static final class Companion {
        private Companion() {
        }
    }
}
