package app.ads;

import android.os.Bundle;

/**
 * Tracking follows onResume/onPause only while getUserVisibleHint() holds, and it also follows the app's foreground and
 * background callbacks.
 */
public abstract class BaseEventFragment extends BaseFragment implements LifecycleTracker.TrackingCallbacks {
    private LifecycleTracker lifecycleHelper;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.lifecycleHelper = new LifecycleTracker(this, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is dropped after release, so it is recreated only by the next onCreate.
        this.lifecycleHelper.release();
        this.lifecycleHelper = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            startTracking();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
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
