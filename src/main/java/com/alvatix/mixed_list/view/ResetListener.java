/*
 * Animator listener that sets a SlideFollowView's state back to 0, its idle value, when an
 * animation ends or is cancelled, so show() and hide() will start again.
 */
package com.alvatix.mixed_list.view;

import android.animation.Animator;

// Resets the view's animation state once the animator ends or is cancelled.
final class ResetListener implements Animator.AnimatorListener {

    final SlideFollowView slideFollowView;

    /**
     * Registered on the view's shared animator in initAttributes.
     */
    ResetListener(SlideFollowView slideFollowView) {
        this.slideFollowView = slideFollowView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        slideFollowView.state = 0;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        slideFollowView.state = 0;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
