/*
 * Runnable that calls hide() on the SlideFollowView it was given, each time it runs.
 */
package com.alvatix.mixed_list.view;

final class HideRunnable implements Runnable {
    @Override
    public final void run() {
        slideFollowView.hide();
    }

    final SlideFollowView slideFollowView;

    HideRunnable(SlideFollowView slideFollowView) {
        this.slideFollowView = slideFollowView;
    }
}
