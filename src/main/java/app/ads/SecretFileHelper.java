/*
 * Offers to move a URL into secret handling when its host matches a remotely configured host list,
 * and opens the password dialog. Confirming the dialog sends an RxBus event, drops the keyword
 * from search history, deletes records for the URL and shows a toast. The "secret" preference file
 * is loaded lazily on first access.
 */
package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.mobiu.browser.R;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.downloader.PasswordDialog;
import com.alvatix.premium.manager.SearchHistoryManager;
import com.brarofen.base.utils.Preferences;
import com.brarofen.base.utils.RxBus;

import java.util.List;

public class SecretFileHelper {
    private static SharedPreferences secretPrefs;

    public static SharedPreferences getSecretPrefs() {
        if (secretPrefs == null) {
            secretPrefs = Preferences.getById(PhoenixApplication.getAppContext(), "secret");
        }
        return secretPrefs;
    }

    /**
     * Returns true only when the dialog was shown: the URL is non-empty, the activity is non-null,
     * the view is not already secret and the host matches.
     */
    public static boolean showMoveToSecretDialog(Activity activity, final String url, final String keyword, boolean isViewAlreadySecret) {
        if (!TextUtils.isEmpty(url) && activity != null
                && !isViewAlreadySecret && isSecretUrl(url)) {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.q3)
                    .setMessage(R.string.ww)
                    .setNegativeButton(R.string.c9, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // cancel
                        }

                    })
                    .setPositiveButton(R.string.ua, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Event id 2000 carries true and the URL to RxBus listeners.
                            RxBus.getInstance().send(2000, true, url);
                            SearchHistoryManager.getInstance().remove(keyword);
                            new RecordDeleter(PhoenixApplication.getInstance())
                                    .deleteByUrl(url).subscribe();
                            ToastUtil.show(PhoenixApplication.getInstance(), R.string.wx);
                        }
                    }).create();
            dialog.show();
            return true;
        }
        return false;
    }

    public static boolean isSecretUrl(String url) {
        List<String> sexSiteHostList = RemoteConfigKt.getSexSiteList();
        // A URL without a host gives null, which isHostMatch rejects.
        String host = Uri.parse(url).getHost();
        if (sexSiteHostList != null) {
            for (String hostConfig : sexSiteHostList) {
                if (isHostMatch(host, hostConfig)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isHostMatch(String host, String target) {
        // Suffix match: host "m.example.com" with target "example.com" gives true; a null host
        // gives false.
        return host != null && (host.equals(target) || host.endsWith(target));
    }

    public static void openPasswordDialog(Activity activity) {
        PasswordDialog dialog = new PasswordDialog(activity);
        dialog.show();
    }
}
