/*
 * Opens a link with an ACTION_VIEW intent through NavigationManager. It does nothing when there is
 * no activity or the link is null or empty.
 */
package common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alvatix.premium.NavigationManager;

public final class ProviderLinkOpener {
    private ProviderLinkOpener() {
    }

    /**
     * Opens the page of the provider of music tags.
     */
    public static void open(Activity activity, String uri) {
        if (activity != null && !TextUtils.isEmpty(uri)) {
            NavigationManager.safeStartActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        }
    }
}
