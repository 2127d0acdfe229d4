/*
 * Reports once per app version name that a guide should show, keeping the last seen version in a
 * lazily loaded "guide" preference file.
 */
package app.ads;

import android.content.SharedPreferences;

import com.alvatix.premium.app.PhoenixApplication;
import com.brarofen.base.utils.Preferences;
import com.brarofen.base.utils.SystemUtil;

public class GuideVersionHelper {
    private static SharedPreferences guidePrefs;
    private static String versionKey = "key_version";

    public static SharedPreferences getGuidePrefs() {
        if (guidePrefs == null) {
            guidePrefs = Preferences.getById(PhoenixApplication.getAppContext(), "guide");
        }
        return guidePrefs;
    }

    /**
     * With "1.2" stored and "1.3" running, it stores "1.3" and returns true, then false
     * afterwards. A switch reading false returns early without storing, so that version still
     * counts as new later. The first run (nothing stored) returns true.
     */
    public static boolean checkNewVersion() {
        if (Boolean.FALSE == RemoteConfigKt.getSplashSwitch()) {
            return false;
        }
        String version = getGuidePrefs().getString(versionKey, null);
        String curVersion = SystemUtil.getVersionName(PhoenixApplication.getAppContext());
        if (version == null || !version.equals(curVersion)) {
            getGuidePrefs().edit().putString(versionKey, curVersion).apply();
            return true;
        } else {
            return false;
        }
    }
}
