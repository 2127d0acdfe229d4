/*
 * Decides whether a URL's host is allowed for downloading. The host is first suffix-matched
 * against a built-in list, then checked against a package-install test and a remote download
 * strategy. matchesHost does the case-insensitive suffix test for both lists.
 */
package app.ads;

import android.content.Context;
import android.net.Uri;

import com.tordevio.larkloader.helper.DownloadStrategyConfig;
import com.alvatix.premium.app.PhoenixApplication;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class DownloadHostChecker {
    /**
     * Entries are compared as host suffixes, so "m.facebook.com" matches "facebook.com".
     */
    private static final List<String> HOSTS = CollectionsKt.listOf(new String[]{"instagram.com", "facebook.com", "twitter.com", "xnxx.com", "xvideos.com", "pornhub.com", "xvideos2.com", "beeg.com", "youporn.com", "tgp1.brazzersnetwork.com", "pxnxxx.com", "yespornplease.com", "redtube.com", "tube8.com", "=========="});

    private static final boolean matchesHost(String host, List<String> suffixList) {
        if (host != null && suffixList != null) {
            for (String suffix : suffixList) {
                // The comparison ignores case and needs only the end of the host to match. A null
                // host or null list yields false.
                if (StringsKt.endsWith(host, suffix, true)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks the built-in list first. Without a remote config, the answer is only whether
     * com.alvatix.premium is installed. With one, that install allows every host when
     * getOpenAllWhenStExisted is set; otherwise the remote suffix list decides.
     */
    public static final boolean isDownloadable(String url) {
        Uri uri = Uri.parse(url);
        // A URL with no host, such as a bare path, gives null here. A null host fails every suffix
        // check and can pass only through the install rule.
        String host = uri != null ? uri.getHost() : null;
        if (matchesHost(host, HOSTS)) {
            return true;
        }
        boolean stInstalled = AppInstallChecker.isInstalled((Context) PhoenixApplication.getAppContext(), "com.alvatix.premium");
        DownloadStrategyConfig downloadStrategy = RemoteConfigKt.getDownloadStrategyConfig();
        if (downloadStrategy == null) {
            return stInstalled;
        }
        if (downloadStrategy.getOpenAllWhenStExisted() && stInstalled) {
            return true;
        }
        return matchesHost(host, downloadStrategy.getSupportedHostSuffix());
    }
}
