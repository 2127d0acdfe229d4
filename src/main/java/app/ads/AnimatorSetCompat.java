/*
 * Animators are collected first, then start copies the shared settings onto each and starts them
 * in insertion order. When a listener is set, every animator reports to one proxy. The proxy
 * raises a single start and, after as many end calls as there are animators, a single end. It then
 * clears the started flag so the set can run again; cancel clears that flag directly.
 */
package app.ads;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import java.util.ArrayList;

/**
 * Applies one shared duration, interpolator and listener to a group of view animators and
 * starts them together. Once started, add and the setters are ignored until the set ends or is
 * cancelled.
 */
public class AnimatorSetCompat {

    /**
     * The proxy compares its end count with the size of this list.
     */
    final ArrayList<ViewPropertyAnimatorCompat> animators = new ArrayList<>();
    private Interpolator interpolator;
    private boolean started;
    /**
     * -1 means no shared duration, so each animator keeps its own; start applies any value of zero
     * or more.
     */
    private long duration = -1;
    ViewPropertyAnimatorListener listener;
    // Reports the first start and, once every animator has ended, the end of the whole set.
    private final ViewPropertyAnimatorListenerAdapter proxyListener = new ViewPropertyAnimatorListenerAdapter() {
        private int endCount = 0;
        private boolean startHandled = false;

        @Override
        public void onAnimationStart(View view) {
            if (startHandled) return;
            startHandled = true;
            // Null is passed as the view, since the event covers the whole set rather than one
            // view.
            if (listener != null) listener.onAnimationStart(null);
        }

        void reset() {
            startHandled = false;
            endCount = 0;
            resetStarted();
        }

        @Override
        public void onAnimationEnd(View view) {
            endCount += 1;
            // Ends are counted across all animators, so with three animators the set's end is
            // reported on the third call, after which reset clears the counters and the started
            // flag.
            if (endCount == animators.size()) {
                if (listener != null) listener.onAnimationEnd(null);
                reset();
            }
        }
    };

    public AnimatorSetCompat() {
    }

    public AnimatorSetCompat add(ViewPropertyAnimatorCompat animator) {
        if (!started) {
            this.animators.add(animator);
        }
        return this;
    }

    /**
     * The delay is read from the first animator's duration at call time. For example, a first
     * animator of 300 ms makes the second begin 300 ms after start. A shared duration applied
     * later in start changes both durations but not this delay.
     */
    public AnimatorSetCompat playSequentially(ViewPropertyAnimatorCompat first, ViewPropertyAnimatorCompat next) {
        this.animators.add(first);
        next.setStartDelay(first.getDuration());
        this.animators.add(next);
        return this;
    }

    public void start() {
        if (started) return;
        for (ViewPropertyAnimatorCompat animator : animators) {
            if (duration >= 0) animator.setDuration(duration);
            if (interpolator != null) animator.setInterpolator(interpolator);
            // The proxy is attached only when a set listener exists; otherwise any listener
            // already on an animator is left as it is.
            if (listener != null) animator.setListener(proxyListener);
            animator.start();
        }
        this.started = true;
    }

    void resetStarted() {
        started = false;
    }

    /**
     * Does nothing unless started; once it returns, add and the setters take effect again.
     */
    public void cancel() {
        if (!started) return;
        for (ViewPropertyAnimatorCompat animator : animators) {
            animator.cancel();
        }
        this.started = false;
    }

    public AnimatorSetCompat setDuration(long duration) {
        if (!started) this.duration = duration;
        return this;
    }

    public AnimatorSetCompat setInterpolator(Interpolator interpolator) {
        if (!started) this.interpolator = interpolator;
        return this;
    }

    public AnimatorSetCompat setListener(ViewPropertyAnimatorListener listener) {
        if (!started) this.listener = listener;
        return this;
    }

}
