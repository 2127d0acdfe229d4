/*
 * Lets the user swipe the playback control bar sideways and, on release, decides whether it snaps
 * back or flies off screen. While the finger moves, ViewDragHelper calls the capture and position
 * callbacks, and each move is forwarded to the listener. onViewReleased picks a target x, and
 * settleView animates the bar there over a time that computeSettleDuration scales to the remaining
 * distance. When the target is off screen, the end of the animation reports the dismissal to the
 * listener and on RxBus; by then Config has already recorded that the user hid the bar.
 */
package app.ads;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.customview.widget.ViewDragHelper;

import com.alvatix.premium.configs.Config;
import com.alvatix.premium.views.playback.MusicPlaybackControlBarView;
import com.brarofen.base.utils.RxBus;

public class MusicBarSwipeCallback extends ViewDragHelper.Callback {
    private static final Interpolator SETTLE_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float f) {
            // This is a quintic ease-out: 0 maps to 0, 1 maps to 1, and 0.5 maps to 1 - 0.03125 =
            // 0.96875, so most of the travel happens early.
            f -= 1.0f;
            return ((((f * f) * f) * f) * f) + 1.0f;
        }
    };
    private final MusicBarListener controlBarListener;

    public MusicBarSwipeCallback(MusicBarListener musicBarListener) {
        this.controlBarListener = musicBarListener;
    }

    @Override
    public boolean tryCaptureView(View view, int i) {
        return view instanceof MusicPlaybackControlBarView;
    }

    @Override
    public int clampViewPositionHorizontal(View view, int i, int i2) {
        return i;
    }

    @Override
    public int getViewHorizontalDragRange(View view) {
        // The value only has to be positive for ViewDragHelper to treat horizontal motion as a
        // drag. It is not a limit, since clampViewPositionHorizontal leaves the position
        // unbounded.
        return 1;
    }

    @Override
    public void onViewPositionChanged(View view, int i, int i2, int i3, int i4) {
        // A left edge of 0 means the bar is back at its resting place.
        if (i == 0) {
            this.controlBarListener.onPositionReset();
        } else {
            this.controlBarListener.onPositionShifted();
        }
    }

    @Override
    public void onViewReleased(View view, float f, float f2) {
        int width = view.getWidth();
        int left = view.getLeft();
        if (width <= 0) {
            settleView(view, 0);
        }
        // The bar dismisses to the left on a fast fling (velocity below minus twice the width per
        // second) or on a drag past 30% of the width. With width 1000, a left of -301 qualifies
        // and the bar settles at -1200, fully off screen.
        if (f < ((float) (-width) * 2.0f) || (left < 0 && ((double) (-left)) > 0.3d * ((double) width))) {
            Config.setMusicBarHiddenByUser(true);
            settleView(view, (int) (((double) width) * -1.2d));
        } else if (f > ((float) width) * 2.0f || ((double) left) > 0.3d * ((double) width)) {
            Config.setMusicBarHiddenByUser(true);
            settleView(view, (int) (((double) width) * 1.2d));
        } else {
            settleView(view, 0);
        }
    }

    private void settleView(View view, final int i) {
        int computeSettleDuration = computeSettleDuration(view, i);
        view.animate().x((float) i).setInterpolator(SETTLE_INTERPOLATOR).setDuration((long) computeSettleDuration).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                MusicBarSwipeCallback.this.settleView(view, 0);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only off-screen targets count as a dismissal. The event payload is 3 for a
                // leftward exit and 4 for a rightward one.
                if (i != 0) {
                    MusicBarSwipeCallback.this.controlBarListener.onDismissed();
                    RxBus.getInstance().send(new RxBus.Event(1053, i < 0 ? 3 : 4));
                }
            }
        }).start();
    }

    private int computeSettleDuration(View view, int i) {
        int width = view.getWidth();
        if (width > 0) {
            // The time is proportional to the remaining distance as a fraction of the width. Going
            // from left -400 to -1200 on a 1000-px bar gives 800 ms, and the floor below keeps
            // short snap-backs at no less than 200 ms.
            width = (int) ((((float) Math.abs(i - view.getLeft())) / ((float) view.getWidth())) * 1000.0f);
        } else {
            width = 1000;
        }
        return width < 200 ? 200 : width;
    }
}
