/*
 * Opens a URL with an ACTION_VIEW intent so that another installed app can handle it, starting it
 * from the application context through NavigationManager.safeStartActivity.
 */
package app.ads;

import android.content.Intent;
import android.net.Uri;

import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.app.PhoenixApplication;

/**
 * Hands a link the browser can't show to the app that handles it.
 */
public final class ExternalLinkHelper {
    private ExternalLinkHelper() {
    }

    public static void openExternal(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Android allows an activity to be started from a non-activity context only with
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NavigationManager.safeStartActivity(PhoenixApplication.getAppContext(), intent);
    }
}
