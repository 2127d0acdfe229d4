/*
 * A loading indicator whose image spins only while the view is actually on screen. The rotation is
 * loaded once after inflation, started or cleared on every attach and visibility change, and
 * cleared on detach. Subclasses can narrow when spinning is allowed by overriding
 * isAnimationAllowed.
 */
package com.alvatix.premium.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobiu.browser.R;

public class FabLoadingView extends RelativeLayout {

    private ImageView loadingImage;

    private Animation rotateAnimation;

    public FabLoadingView(Context context) {
        super(context);
    }

    public FabLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FabLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.v);
        // A linear interpolator gives a constant rotation speed with no easing at the start or end
        // of each turn.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        loadingImage = (ImageView) findViewById(R.id.ta);
        // Left non-clickable so taps are not absorbed by the indicator.
        setClickable(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
    }

    private void updateAnimation() {
        if (isAnimationAllowed()) {
            loadingImage.startAnimation(rotateAnimation);
        } else {
            loadingImage.clearAnimation();
        }
    }

    /**
     * isShown() is false if this view or any ancestor is not visible or the view is not attached,
     * so a hidden parent also stops the spin.
     */
    protected boolean isAnimationAllowed() {
        return isShown();
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        updateAnimation();
    }

}
