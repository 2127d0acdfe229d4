package app.ads;

import android.os.Bundle;

/**
 * Tracking follows ⁱ/ﹶ only while ᵔ() holds, and it also follows the app's foreground and
 * background callbacks.
 */
public abstract class BaseEventFragment extends BaseFragment implements LifecycleTracker.TrackingCallbacks {
    private LifecycleTracker lifecycleHelper;

    @Override
    public void ˊ(Bundle bundle) {
        super.ˊ(bundle);
        this.lifecycleHelper = new LifecycleTracker(this, this);
    }

    @Override
    public void ﹺ() {
        super.ﹺ();
        // The helper is dropped after release, so it is recreated only by the next ˊ.
        this.lifecycleHelper.release();
        this.lifecycleHelper = null;
    }

    @Override
    public final void ⁱ() {
        super.ⁱ();
        if (ᵔ()) {
            startTracking();
        }
    }

    @Override
    public final void ﹶ() {
        super.ﹶ();
        if (ᵔ()) {
            stopTracking();
        }
    }

    public void startTracking() {
        LifecycleTracker.start(this);
    }

    public void stopTracking() {
        LifecycleTracker.stop(this);
    }

    @Override
    public final void onAppForeground() {
        startTracking();
    }

    @Override
    public final void onAppBackground() {
        stopTracking();
    }
}
