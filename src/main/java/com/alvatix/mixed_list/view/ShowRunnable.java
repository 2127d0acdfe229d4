/*
 * Runnable that calls show() on the SlideFollowView it was given, each time it runs.
 */
package com.alvatix.mixed_list.view;

final class ShowRunnable implements Runnable {
    @Override
    public final void run() {
        slideFollowView.show();
    }

    final SlideFollowView slideFollowView;

    ShowRunnable(SlideFollowView slideFollowView) {
        this.slideFollowView = slideFollowView;
    }
}
