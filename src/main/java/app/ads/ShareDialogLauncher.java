/*
 * Does nothing when there is no activity. Otherwise it forwards to
 * NetworkShareLayout.showNetworkShare with the store link in both link slots, the app name as the
 * title and the caller's dismiss listener, and leaves the other arguments null.
 */
package app.ads;

import android.app.Activity;

import com.alvatix.premium.views.CommonPopupView;
import com.mobiu.browser.R;

import app.NetworkShareLayout;

/**
 * Opens the system share dialog after a share dialog has closed. The closed dialog hands on no
 * content, so the app's own store link is offered to the apps that take text.
 */
public class ShareDialogLauncher {

    /**
     * closeOnActivityStop is the flag the closed dialog was built with; the new dialog closes with
     * its own panel.
     */
    public static void show(Activity activity, String shareSource, boolean closeOnActivityStop,
                            CommonPopupView.OnDismissListener dismissListener) {
        if (activity == null) {
            return;
        }
        // shareSource is passed through unchanged, and the link type is the fixed string
        // "alvatix".
        NetworkShareLayout.showNetworkShare(activity, shareSource, "alvatix", BaseShareDialogLayout.PLAY_STORE_LINK,
                null, null, BaseShareDialogLayout.PLAY_STORE_LINK, null, activity.getString(R.string.app_name),
                null, null, null, null, dismissListener);
    }
}
