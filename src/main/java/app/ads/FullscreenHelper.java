/*
 * Toggles the window's FLAG_FULLSCREEN: adding it hides the status bar and clearing it brings the
 * bar back, while other window flags stay as they are.
 */
package app.ads;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Puts an activity's window into fullscreen and back.
 */
public final class FullscreenHelper {
    private FullscreenHelper() {
    }

    public static void setFullScreen(Activity activity, boolean fullscreen) {
        if (fullscreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
