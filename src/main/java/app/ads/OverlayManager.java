/*
 * Covers the current activity with a full-screen overlay view while an interstitial is fetched,
 * then either shows the ad or removes the overlay. show first tries a ready interstitial.
 * Otherwise, when asked to attach now, it adds the view to the activity's window, starts a load
 * and arms a DelayedRunner whose exit removes the view if no ad can be shown. An interstitial load
 * or failure ends the wait early, and closing the ad removes the overlay. The visibility listener
 * hears each change and is dropped on removal.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.mobiu.browser.R;
import com.alvatix.premium.app.PhoenixApplication;

public final class OverlayManager {

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public static final Companion companion = new Companion();

    public OverlayManager() {
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The fullscreen and hide-navigation flags hide both system bars; immersive sticky,
        // available from API 19, lets them reappear only briefly after a swipe.
        int systemUiVisibility = layoutParams.systemUiVisibility | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= 19) {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        layoutParams.systemUiVisibility = systemUiVisibility;
        overlayView = new View(PhoenixApplication.getApplication());
        overlayView.setBackgroundResource(R.drawable.pl);

        // No start action is given, so start only sets the running flag and arms the delayed exit.
        handlerRunner = new DelayedRunner(null, AdConfigProvider.getDelayMillis(), new Runnable() {
            @Override
            public final void run() {
                // The parent check skips the exit when the view is no longer attached; if the ad
                // can be shown, the overlay stays until the ad closes.
                if (overlayView.getParent() != null && !InterstitialManager.companion.showIfReady()) {
                    removeOverlay();
                }
            }
        });
        InterstitialManager.companion.addListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Stopping the runner runs its exit at once. After a load this shows the ad, and
                // after a failure it removes the overlay.
                handlerRunner.stop();
            }

            @Override
            public void onAdClosed() {
                removeOverlay();
            }

            @Override
            public void onAdLoaded() {
                handlerRunner.stop();
            }
        });
    }

    private final WindowManager.LayoutParams layoutParams;

    private final View overlayView;
    private WindowManager windowManager;
    private boolean attached;
    private final DelayedRunner handlerRunner;
    private VisibilityListener visibilityListener;

    private void attach(Activity activity) {
        boolean attached = this.attached;
        if (attached) {
            return;
        }
        // When an ad is ready it is shown instead of the overlay, but the manager still marks
        // itself attached and reports visible.
        if (!InterstitialManager.companion.showIfReady()) {
            layoutParams.token = null;
            if (null != windowManager) {
                windowManager.removeViewImmediate(overlayView);
            }
            activity.getWindowManager().addView(overlayView, layoutParams);
            windowManager = activity.getWindowManager();
            handlerRunner.start();
            InterstitialManager.companion.loadInterstitial();
        }
        attached = true;
        this.attached = true;
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(attached);
        }
    }

    private void removeOverlay() {
        layoutParams.token = null;
        if (null != windowManager) {
            windowManager.removeViewImmediate(overlayView);
        }
        windowManager = null;
        attached = false;
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(false);
        }
        // The listener is dropped after reporting, so each show call must pass its listener again.
        visibilityListener = null;
    }

    public static final void show(Activity activity, boolean attachNow, VisibilityListener listener) {
        companion.show(activity, attachNow, listener);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void show(Activity activity, boolean attachNow,
                                       VisibilityListener listener) {
            // The listener is stored even when nothing is attached, so it hears a later removal.
            // With attachNow false and no ad ready, nothing else happens.
            instance.visibilityListener = listener;
            if (InterstitialManager.companion.showIfReady()) {
                instance.attached = true;
                if (listener != null) {
                    listener.onVisibilityChanged(instance.attached);
                }
            } else if (attachNow) {
                instance.attach(activity);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private static final OverlayManager instance = new OverlayManager();

    public static final OverlayManager getInstance() {
        return instance;
    }
}
