/*
 * Sets up Firebase Remote Config and reads app settings from it by key. initialize applies the
 * fetch settings, starts a fetch, loads in-app defaults from an XML resource and activates what
 * has been fetched. The getters then read from the shared instance. JSON values are parsed with
 * the shared Gson into the matching class. An empty value or a parse error gives null, and the
 * error is also passed to the debugging hook.
 */
package app.ads;

import android.text.TextUtils;

import com.tordevio.larkloader.ads.AdConfig;
import com.tordevio.larkloader.helper.DownloadStrategyConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.reflect.TypeToken;
import com.mobiu.browser.R;
import com.alvatix.premium.downloader.feedback.OnlineScoreShowCount;
import com.alvatix.premium.downloader.guide.DLGuideData;
import com.alvatix.util.ProductionEnv;
import com.brarofen.em.common.proto.bookmark.BookmarkListResult;
import com.brarofen.em.common.proto.bookmark.SpeedDialListResult;

import java.util.List;

public final class RemoteConfigKt {
    public static final void initialize() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        firebaseRemoteConfig.setConfigSettings(configSettings);
        // The fetch is not awaited before activate, so the values activated here come from an
        // earlier fetch; this fetch's values become visible at a later activation.
        firebaseRemoteConfig.fetch();
        // Defaults fill any key the active config lacks, so getters return the resource's values
        // before any fetch has been activated.
        firebaseRemoteConfig.setDefaultsResource(R.xml.d);
        firebaseRemoteConfig.activate().addOnCompleteListener(FetchCallback.INSTANCE);
    }

    public static final SpeedDialListResult getSpeedDialConfig() {
        String speedDialConfig = FirebaseRemoteConfig.getInstance().getString("speedail_config");
        if (!TextUtils.isEmpty(speedDialConfig)) {
            try {
                SpeedDialListResult result = JsonUtils.getGson().fromJson(speedDialConfig, SpeedDialListResult.class);
                // Gson gives null for a JSON null literal, which falls through to the final return
                // and also yields null.
                if (result != null) {
                    return result;
                }
            } catch (Exception ex) {
                // If the debugging hook returns, the getter gives null, just as it does for an
                // empty value.
                ProductionEnv.throwExceptForDebugging(ex);
                return null;
            }
        }
        return null;
    }

    public static final BookmarkListResult getBookmarkConfig() {
        String bookmarksConfig = FirebaseRemoteConfig.getInstance().getString("bookmark_config");
        if (!TextUtils.isEmpty(bookmarksConfig)) {
            try {
                return JsonUtils.getGson().fromJson(bookmarksConfig, BookmarkListResult.class);
            } catch (Exception ex) {
                ProductionEnv.throwExceptForDebugging(ex);
            }
        }
        return null;
    }

    public static final Boolean getSplashSwitch() {
        // getBoolean yields a primitive that is boxed here, so the result is never null, and a
        // value the library cannot read as a boolean comes back as false.
        return FirebaseRemoteConfig.getInstance().getBoolean("splash_switch");
    }

    public static final DLGuideData getStrongGuideConfig() {
        String strongConfig = FirebaseRemoteConfig.getInstance().getString("strong_guide_config");
        if (!TextUtils.isEmpty(strongConfig)) {
            try {
                return JsonUtils.getGson().fromJson(strongConfig, DLGuideData.class);
            } catch (Exception ex) {
                ProductionEnv.throwExceptForDebugging(ex);
            }
        }
        return null;
    }

    public static final List<String> getSexSiteList() {
        String value = FirebaseRemoteConfig.getInstance().getString("sex_site_list");
        if (!TextUtils.isEmpty(value)) {
            try {
                // A TypeToken carries the list's element type, which a plain class literal cannot
                // keep under erasure.
                return JsonUtils.getGson().fromJson(value, new TypeToken<List<? extends String>>() {}.getType());
            } catch (Exception ex) {
                ProductionEnv.throwExceptForDebugging(ex);
            }
        }
        return null;
    }

    public static final DownloadStrategyConfig getDownloadStrategyConfig() {
        String value = FirebaseRemoteConfig.getInstance().getString("download_strategy_config");
        if (!TextUtils.isEmpty(value)) {
            try {
                return JsonUtils.getGson().fromJson(value, DownloadStrategyConfig.class);
            } catch (Exception ex) {
                ProductionEnv.throwExceptForDebugging(ex);
            }
        }
        return null;
    }

    public static final String getDefaultHomePageConfig() {
        // Returned as stored, with no emptiness check or parsing.
        return FirebaseRemoteConfig.getInstance().getString("default_home_page_config");
    }

    public static final OnlineScoreShowCount getOnlineScoreShowCount() {
        String value = FirebaseRemoteConfig.getInstance().getString("online_score_count");
        if (!TextUtils.isEmpty(value)) {
            try {
                return JsonUtils.getGson().fromJson(value, OnlineScoreShowCount.class);
            } catch (Exception ex) {
                ProductionEnv.throwExceptForDebugging(ex);
            }
        }
        return null;
    }

    public static final AdConfig getAdConfig() {
        String value = FirebaseRemoteConfig.getInstance().getString("ad_config");
        if (!TextUtils.isEmpty(value)) {
            try {
                return JsonUtils.getGson().fromJson(value, AdConfig.class);
            } catch (Exception ex) {
                ProductionEnv.throwExceptForDebugging(ex);
            }
        }
        return null;
    }
}
