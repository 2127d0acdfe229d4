/*
 * An image view that spins continuously at one full turn every 25 seconds. It keeps the angle
 * reached across start and stop cycles, so that when shouldRotateOnStop is set, stopping can leave
 * the image turned to that angle. startRotation and stopRotation alternate, each returning false
 * when called in the wrong state.
 */
package com.alvatix.premium.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import app.ads.ViewUtil;

public class RotatableImageView extends ImageView {
    private Animation rotateAnimation;
    private boolean isRotating = false;
    /**
     * The accumulated angle, normalized to 0–359 and carried across every start and stop pair.
     */
    private long rotatedDegrees = 0;
    /**
     * The wall-clock time of the last start, in milliseconds, used to work out the elapsed turn.
     */
    private long startTime = 0;
    private boolean shouldRotateOnStop = false;

    public RotatableImageView(Context context) {
        super(context);
        initAnimation();
    }

    public RotatableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    public RotatableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimation();
    }

    @TargetApi(21)
    public RotatableImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAnimation();
    }

    private void initAnimation() {
        final long songDuration = 25000L; // 25 seconds for one full 360-degree rotation

        // Rotation from 0 degrees to 359 degrees, pivoting at the center of the view (x=50%, y=50%)
        rotateAnimation = new RotateAnimation(0, 359,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(songDuration);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator()); // Linear interpolator for constant speed
        // Without clearAnimation in stopRotation, fillAfter would keep the last animated angle
        // applied.
        rotateAnimation.setFillAfter(true);
    }

    public void setShouldRotateOnStop(boolean shouldRotate) {
        this.shouldRotateOnStop = shouldRotate;
    }

    public boolean getShouldRotateOnStop() {
        return this.shouldRotateOnStop;
    }

    /**
     * The animation always runs from 0° again; only rotatedDegrees carries the earlier angle.
     */
    public boolean startRotation() {
        if (!isRotating) {
            isRotating = true;
            startAnimation(rotateAnimation);
            startTime = System.currentTimeMillis();
            return true;
        }
        return false; // Already rotating
    }

    public boolean stopRotation() {
        if (isRotating) {
            isRotating = false;
            // The elapsed angle comes from the clock rather than from the animation, so the 25000
            // used here has to match songDuration.
            long elapsedTime = System.currentTimeMillis() - startTime;
            // Calculate rotation from the animation speed (25 seconds for 360 degrees)
            rotatedDegrees += (elapsedTime * 360 / 25000);
            rotatedDegrees %= 360; // Normalize to be within 0-359 degrees range

            // The angle is added up even when it is not applied, so a later stop with the flag set
            // includes every earlier run.
            if (getShouldRotateOnStop()) {
                ViewUtil.setRotation(this, rotatedDegrees);
            }
            clearAnimation();
            return true;
        }
        return false; // Not rotating
    }
}
