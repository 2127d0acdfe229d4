/*
 * Gathers the app's persisted settings behind static getters and setters, each bound to one of
 * several SharedPreferences files. The generic and online files are cached in fields on first use;
 * the switch, content-config and referrer files are opened per call. Content-config reads go
 * through a plugin context and fall back to the caller's default when it is absent. Storage paths
 * are resolved here too: content directories are built from the ContentDir ordinal, and the
 * download root is rebuilt or moved to removable media once, guarded by stored flags. Channel,
 * campaign and bucket values are cached in static fields after their first lookup.
 */
package com.alvatix.premium.configs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.mobiu.browser.R;
import com.alvatix.extractor.pluginlib.utils.PluginContextUtil;
import com.alvatix.musicPlayer.PlayMode;
import com.alvatix.premium.activity.LanguageListActivity;
import com.alvatix.premium.activity.VideoWebViewActivity;
import com.alvatix.premium.activity.YoutubeVideoWebViewActivity;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.downloader.guide.DLGuideData;
import com.alvatix.premium.utils.ShortcutUtil;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.config.OverridableConfig;
import com.brarofen.base.storage.StorageManager;
import com.brarofen.base.utils.ApkUtils;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.base.utils.IOUtils;
import app.ads.Md5Hasher;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.base.utils.SharePrefSubmitor;
import com.brarofen.base.utils.SystemUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.ads.CrashHandler;
import app.ads.CrashLogger;
import app.ads.ExtensionChecker;
import app.ads.FlagKeys;
import app.ads.LayoutUtil;
import app.ads.PhoenixSwitch;
import app.ads.RemoteConfigKt;
import app.ads.RolloutManager;
import app.ads.StorageStateChecker;

import common.ActivityHost;
import common.ActivityTracker;

import org.json.JSONObject;

/**
 * Setters build an editor and hand it to SharePrefSubmitor or apply() rather than committing
 * beside edit(), so the lint check for uncommitted editors is silenced for the whole class.
 */
@SuppressLint({"CommitPrefEdits"})
public class Config {
    // Null until genericPrefs() first runs; after that every generic read and write shares this
    // instance, and only that synchronized accessor assigns it.
    private static SharedPreferences genericPrefs;
    // Holds the online-config file; assigned once by onlinePrefs(), which initConfigPrefs() also
    // calls.
    private static SharedPreferences onlinePrefs;
    // Indexed by ContentDir.ordinal(), so entry order and count (fifteen) must match the enum
    // exactly: ContentDir.AUDIO has ordinal 2 and maps to the third name. Dot-prefixed names use
    // the usual hidden-file form.
    public static final String[] contentDirNames = {"download", "Downloader Video", "Downloader Audio", "Downloader Image", "app", "web", "diagnosis", "export", ".config", ".md5", "data", ".client", "capture", "misc", "AlvaTix Movie"};

    // True when RolloutManager's bucket is below 50, so bucket 49 is in and bucket 50 is out.
    public static boolean isInRollout() {
        return getRolloutBucket() < 50;
    }

    // Fills both cached preference fields ahead of their first real use. Calling it again does
    // nothing new, because each accessor assigns only while its field is null.
    public static void initConfigPrefs() {
        genericPrefs();
        onlinePrefs();
    }

    // Opened from GlobalConfig's context on every call rather than cached here; the platform
    // returns the same instance for a repeated name within one process.
    private static SharedPreferences switchesPrefs() {
        return GlobalConfig.getAppContext().getSharedPreferences("pref.switches", Context.MODE_PRIVATE);
    }

    // Same file that getContentBoolean and its siblings open through PluginContextUtil, but
    // reached via GlobalConfig, so this path has no null-context fallback.
    private static SharedPreferences contentConfigPrefs() {
        return GlobalConfig.getAppContext().getSharedPreferences("pref.content_config", Context.MODE_PRIVATE);
    }

    // Kept in its own file so that getReferrer can return every entry in it as referrer data.
    private static SharedPreferences referrerPrefs() {
        return prefsByName("com.mobiu.browser.config.referrer");
    }

    // Synchronized lazy initialization: the first caller opens the file and stores it, and later
    // callers get the same object.
    public static synchronized SharedPreferences genericPrefs() {
        if (genericPrefs == null) {
            genericPrefs = prefsByName(OverridableConfig.GENERIC_CONFIG_PREFERENCE_NAME);
        }
        return genericPrefs;
    }

    private static synchronized SharedPreferences onlinePrefs() {
        if (onlinePrefs == null) {
            onlinePrefs = prefsByName(OverridableConfig.ONLINE_CONFIG_PREFERENCE_NAME);
        }
        return onlinePrefs;
    }

    // Depends on PhoenixApplication.getInstance(), so callers must not run before the application
    // instance is available.
    private static SharedPreferences prefsByName(String str) {
        return PhoenixApplication.getInstance().getSharedPreferences(str, Context.MODE_PRIVATE);
    }

    public static boolean isMediaDurationFilterOn() {
        return genericPrefs().getBoolean("media_duration_filter", false);
    }

    @TargetApi(9)
    public static void submitEditor(SharedPreferences.Editor editor) {
        SharePrefSubmitor.submit(editor);
    }

    // With z true the editor is cleared first, so the online config becomes exactly the map; an
    // empty map wipes it, including the stored search hint. With z false entries are merged and a
    // repeated key takes the new value. Every change goes through a single submit.
    public static void saveOnlineConfig(Map<String, String> map, boolean z) {
        SharedPreferences.Editor editorEdit = onlinePrefs().edit();
        if (z) {
            editorEdit.clear();
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editorEdit.putString(entry.getKey(), entry.getValue());
        }
        SharePrefSubmitor.submit(editorEdit);
    }

    // Returns an empty string, not null, for a key the online config lacks.
    public static String getOnlineConfig(String str) {
        return onlinePrefs().getString(str, "");
    }

    // 0 means no first-launch time has been recorded yet.
    public static long getFirstLaunchTime() {
        return genericPrefs().getLong("first_launch_app_time", 0L);
    }

    public static void setFirstLaunchTime(long j) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putLong("first_launch_app_time", j);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static void setAppMoveBackTimestamp(long j) {
        genericPrefs().edit().putLong("key_app_move_back_timestamp", j).apply();
    }

    public static void setLanguageCode(String str) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putString("KEY_LANGUAGE_CODE", str);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static String getLanguageCode() {
        // The default is evaluated on each call from the current system locale, so until a code is
        // stored the result follows device language changes.
        return genericPrefs().getString("KEY_LANGUAGE_CODE", LanguageListActivity.getSystemLocale().getLanguage());
    }

    public static void setUseDefaultLanguage(boolean z) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putBoolean("KEY_USE_DEFAULT_LANGUAGE", z);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static void setYoutubeExLanguage(String str) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putString("KEY_YOUTUBE_EX_LANGUAGE", str);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static boolean isUseDefaultLanguage() {
        // Defaults to true, so a fresh install follows the device language until false is stored.
        return genericPrefs().getBoolean("KEY_USE_DEFAULT_LANGUAGE", true);
    }

    public static void setNewShortcutCreated(boolean z) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putBoolean("NEW_SHORTCUT_CREATED", z);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static boolean isNewShortcutCreated() {
        // Shortcut-created flags default to false until their setters store true.
        return genericPrefs().getBoolean("NEW_SHORTCUT_CREATED", false);
    }

    public static void setMusicShortcutCreated(boolean z) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putBoolean("MUSIC_SHORTCUT_CREATED", z);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static boolean isMusicShortcutCreated() {
        return genericPrefs().getBoolean("MUSIC_SHORTCUT_CREATED", false);
    }

    public static void setShortcutExisted(Context context, ShortcutUtil.ShortcutType shortcutType, boolean z) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        // The key is the prefix plus the enum constant's name, giving one flag per shortcut type;
        // renaming a constant leaves its old flag under the old key.
        editorEdit.putBoolean("SHORTCUT_EXISTED" + shortcutType.name(), z);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static void setCrashCount(int i) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putInt("CRASH_COUNT", i);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static int getCrashCount() {
        // 0 when no crash count has been stored.
        return genericPrefs().getInt("CRASH_COUNT", 0);
    }

    // Returns null when external storage is not in the mounted state, when querying that state
    // throws, or when the directory cannot be created. The result ends in a separator: storage at
    // /storage/emulated/0 yields that path, a slash, ROOT_DIR and a trailing slash.
    public static String getExternalRootDir() {
        boolean zEquals;
        String absolutePath = null;
        try {
            zEquals = Environment.getExternalStorageState().equals("mounted");
        } catch (Exception e) {
            e.printStackTrace();
            zEquals = false;
        }
        if (!zEquals) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        String str = File.separator;
        sb.append(str);
        sb.append(OverridableConfig.ROOT_DIR);
        sb.append(str);
        String string = sb.toString();
        if (ensureDirExists(string)) {
            absolutePath = string;
        }
        return absolutePath;
    }

    // The root already ends in a separator, so the name is appended directly: ContentDir.EXPORT
    // gives the root plus export/. Null comes back from a missing root and from a directory that
    // cannot be made.
    public static String getExternalContentDir(ContentDir contentDir) {
        String externalRootDir = getExternalRootDir();
        if (TextUtils.isEmpty(externalRootDir)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(externalRootDir);
        sb.append(contentDirNames[contentDir.ordinal()]);
        sb.append(File.separator);
        String string = sb.toString();
        if (ensureDirExists(string)) {
            return string;
        }
        return null;
    }

    // Builds filesDir/name/ in app-private storage, so ContentDir.DATA gives the files directory
    // plus /data/. The result is null only when that path is empty or the directory cannot be
    // created.
    public static String getInternalContentDir(ContentDir contentDir) {
        String absolutePath = PhoenixApplication.getInstance().getFilesDir().getAbsolutePath();
        if (TextUtils.isEmpty(absolutePath)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(absolutePath);
        String str = File.separator;
        sb.append(str);
        sb.append(contentDirNames[contentDir.ordinal()]);
        sb.append(str);
        String string = sb.toString();
        if (ensureDirExists(string)) {
            return string;
        }
        return null;
    }

    // Prefers the external directory and falls back to the internal one when the external path is
    // null, empty or reported missing by FileUtil.exists. The result can still be null if the
    // internal directory also fails.
    public static String getContentDir(ContentDir contentDir) {
        String externalContentDir = getExternalContentDir(contentDir);
        return (TextUtils.isEmpty(externalContentDir) || !FileUtil.exists(externalContentDir)) ? getInternalContentDir(contentDir) : externalContentDir;
    }

    // Caches for getFirstChannel, getChannel and getUtmCampaign; null or empty means the value has
    // not been loaded in this process.
    private static String firstChannel = null;
    private static String channel = null;
    private static String utmCampaign = null;
    private static String cachedString = null;
    private static boolean debugFlag = false;
    private static String userTicketsKey = "USER_TICKETS";
    private static String firstUseVideoSubscribeKey = "first_use_video_subscribe";
    // isYoutubeWebViewEnabled compares against this class, so assigning any other activity makes
    // that check return false.
    public static Class<? extends Activity> defaultWebViewActivity = YoutubeVideoWebViewActivity.class;
    public static boolean defaultEnabled = true;
    public static boolean unusedEnabled = true;
    public static String homePageUrl = "https://www.portal.example/?utm_source=downloader";
    // When false, getSearchHint ignores the online-config value and returns a bundled string
    // resource.
    public static boolean useStoredSearchHint = true;
    // Second gate for isRichFeatureSupported, checked beside the API level.
    private static boolean featureEnabled = true;
    // Two simple class names joined with a pipe, which as a regex matches either name; it is the
    // default for getNotSupportFinishActivityRegex.
    private static final String activitySimpleNames = VideoWebViewActivity.class.getSimpleName() + "|" + YoutubeVideoWebViewActivity.class.getSimpleName();
    private static long lastWriteTime = 0;
    private static boolean pendingFlag = false;
    private static boolean unusedFlagTrue = true;
    private static boolean unusedFlagTrue2 = true;
    // -1 marks the bucket as not yet loaded; getBucketId replaces it with a value from 0 to 31.
    private static int bucketId = -1;

    // Looks in memory, then in generic prefs, then in the bundled asset. Only an asset read writes
    // back to prefs, and that read also seeds channel. Once stored, the first channel stays fixed
    // across app updates whose asset differs, because the asset is not read for it again.
    public static synchronized String getFirstChannel() {
        if (TextUtils.isEmpty(firstChannel)) {
            SharedPreferences sharedPreferencesGenericPrefs = genericPrefs();
            firstChannel = sharedPreferencesGenericPrefs.getString("first_channel", "");
            if (TextUtils.isEmpty(firstChannel)) {
                firstChannel = readChannelFromAssets(PhoenixApplication.getInstance());
                channel = firstChannel;
                SharePrefSubmitor.submit(sharedPreferencesGenericPrefs.edit().putString("first_channel", firstChannel));
            }
        }
        return firstChannel;
    }

    public static synchronized String getChannel() {
        // Unlike getFirstChannel this is never persisted, so each process reads the asset once and
        // reflects the currently installed package.
        if (TextUtils.isEmpty(channel)) {
            channel = readChannelFromAssets(PhoenixApplication.getInstance());
        }
        return channel;
    }

    // Tested against null, not empty: after the first call the field holds at least an empty
    // string, so ApkUtils is queried at most once per process even when it finds nothing. Only a
    // non-empty campaign is written back to prefs.
    public static synchronized String getUtmCampaign() {
        if (utmCampaign == null) {
            SharedPreferences sharedPreferencesGenericPrefs = genericPrefs();
            utmCampaign = sharedPreferencesGenericPrefs.getString("utm_campaign", "");
            if (TextUtils.isEmpty(utmCampaign)) {
                String uTMCampaign = ApkUtils.getUTMCampaign(PhoenixApplication.getInstance());
                if (!TextUtils.isEmpty(uTMCampaign)) {
                    utmCampaign = uTMCampaign;
                    SharePrefSubmitor.submit(sharedPreferencesGenericPrefs.edit().putString("utm_campaign", utmCampaign));
                }
            }
        }
        return utmCampaign;
    }

    // Reads the first line of the bundled channel file, falling back to "release-gp".
    public static String readChannelFromAssets(Context context) {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open("channel.mf")));
            String line = bufferedReader.readLine();
            if (TextUtils.isEmpty(line)) {
                return "release-gp";
            }
            return line;
        } catch (Exception e) {
            e.printStackTrace();
            return "release-gp";
        } finally {
            // Runs on every return path, including both fallback returns; the reader is still null
            // when opening the asset threw.
            IOUtils.close(bufferedReader);
        }
    }

    public static boolean isFirstLaunch() {
        // Defaults to true, so a launch counts as the first until setFirstLaunch(false) is stored.
        return genericPrefs().getBoolean("KEY_FIRST_LAUNCH", true);
    }

    public static void setFirstLaunch(boolean z) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putBoolean("KEY_FIRST_LAUNCH", z);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static void setInterestsTagsShown(boolean z) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putBoolean("KEY_HAS_INTERESTS_TAGS_SHOWN", z);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static void setInterestsSkipped(boolean z) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putBoolean("KEY_INTERESTS_SKIPPED", z);
        SharePrefSubmitor.submit(editorEdit);
    }

    // The base URL of the app's API server, ending in "/"; the debug screen can point it elsewhere.
    public static String getApiUrl() {
        return genericPrefs().getString("KEY_API_URL", "https://api.app-site.example/");
    }

    public static void setApiUrl(String str) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putString("KEY_API_URL", str);
        SharePrefSubmitor.submit(editorEdit);
    }

    // Whether the system lets the app post notifications at all.
    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(PhoenixApplication.getAppContext()).areNotificationsEnabled();
    }

    public static boolean isNightModeAvailable() {
        // Switch values in pref.switches fall back to the default given here whenever the key has
        // never been written.
        return switchesPrefs().getBoolean("key.night_mode_available", true);
    }

    // Values the debug screen stores for a mocked update prompt and for debugging.
    public static void setMockCode(int i) {
        genericPrefs().edit().putInt("KEY_MOCK_CODE", i).apply();
    }

    public static void setMockName(String str) {
        genericPrefs().edit().putString("KEY_MOCK_NAME", str).apply();
    }

    public static void setMockTitle(String str) {
        genericPrefs().edit().putString("KEY_MOCK_TITLE", str).apply();
    }

    public static void setMockMessage(String str) {
        genericPrefs().edit().putString("KEY_MOCK_MESSAGE", str).apply();
    }

    public static void setMockEnabled(boolean z) {
        genericPrefs().edit().putBoolean("KEY_MOCK_ENABLED", z).apply();
    }

    public static void setMockForced(boolean z) {
        genericPrefs().edit().putBoolean("KEY_MOCK_FORCED", z).apply();
    }

    public static void setDebugValue(String str) {
        genericPrefs().edit().putString("KEY_DEBUG_VALUE", str).apply();
    }

    public static void setDebugExtra(String str) {
        genericPrefs().edit().putString("KEY_DEBUG_EXTRA", str).apply();
    }

    public static void setDebugTag(String str) {
        genericPrefs().edit().putString("KEY_DEBUG_TAG", str).apply();
    }

    public static void setResetFlag(boolean z) {
        genericPrefs().edit().putBoolean("KEY_RESET_FLAG", z).apply();
    }

    public static boolean isUseExternalStorageForCache() {
        return genericPrefs().getBoolean("USER_EXTERNAL_STORAGE_FOR_CACHE", false);
    }

    public static void setUseExternalStorageForCache(boolean z) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putBoolean("USER_EXTERNAL_STORAGE_FOR_CACHE", z);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static boolean hasUseExternalStorageForCacheSetting() {
        // Lets callers tell an unset choice from an explicit false, which
        // isUseExternalStorageForCache cannot do because it defaults to false.
        return genericPrefs().contains("USER_EXTERNAL_STORAGE_FOR_CACHE");
    }

    public static String getShareAudioLinkSubtitle(String str) {
        // Returns str when no subtitle is stored or when the plugin context is null.
        return getContentString("key.share_audio_link_subtitle", str);
    }

    public static String getShareApkLinkSubtitle(String str) {
        return getContentString("key.share_apk_link_subtitle", str);
    }

    public static String getShareVideoLinkSubtitle(String str) {
        return getContentString("key.share_video_link_subtitle", str);
    }

    // Subtitle setters write through GlobalConfig's context to the same pref.content_config keys
    // that the getters above read through PluginContextUtil.
    public static void setShareAudioLinkSubtitle(String str) {
        SharedPreferences.Editor editorEdit = contentConfigPrefs().edit();
        editorEdit.putString("key.share_audio_link_subtitle", str);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static void setShareApkLinkSubtitle(String str) {
        SharedPreferences.Editor editorEdit = contentConfigPrefs().edit();
        editorEdit.putString("key.share_apk_link_subtitle", str);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static void setShareVideoLinkSubtitle(String str) {
        SharedPreferences.Editor editorEdit = contentConfigPrefs().edit();
        editorEdit.putString("key.share_video_link_subtitle", str);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static boolean isCheckClipServiceEnabled() {
        return switchesPrefs().getBoolean("key.is_check_clip_service_enabled", true);
    }

    public static boolean isDownloadSuccessShareEnabled() {
        return switchesPrefs().getBoolean("key.download_succ_share_enabled", true);
    }

    public static boolean isAutoFinishActivityEnabled() {
        return switchesPrefs().getBoolean("key.enable_auto_finish_activity", false);
    }

    public static void setAutoFinishActivityEnabled(boolean z) {
        SharedPreferences.Editor editorEdit = switchesPrefs().edit();
        editorEdit.putBoolean("key.enable_auto_finish_activity", z);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static String getNotSupportFinishActivityRegex() {
        // With no stored override the pattern matches the simple names of the two web view
        // activities held in activitySimpleNames.
        return getContentString("key.not_support_finish_activity_regex", activitySimpleNames);
    }

    public static void setNotSupportFinishActivityRegex(String str) {
        setContentString("key.not_support_finish_activity_regex", str);
    }

    public static boolean shouldClosePopupWhenActivityStop(Context context) {
        // All five conditions must hold: the context resolves to an ActivityHost.Page, the app is
        // in the foreground, a network is connected, the hot-start redirect interval is above 0,
        // and the stored flag is on. Evaluation stops at the first false condition, and the flag
        // defaults to false, so nothing closes until it is set.
        return SystemUtil.getActivityFromContext(context) instanceof ActivityHost.Page && ActivityTracker.getInstance().isAppForeground()
                && NetworkUtil.isNetworkConnected(context) && getHotStartRedirectHomeFeedInterval() > 0
                && getContentBoolean("key.close_popup_when_activity_stop", false);
    }

    public static void setClosePopupWhenActivityStop(boolean z) {
        setContentBoolean("key.close_popup_when_activity_stop", z);
    }

    /** Whether a download started from another app's link opens the app's own download list. */
    public static boolean isJumpToMyThingEnabled() {
        return getContentBoolean("key.jump_to_my_thing_enabled", true);
    }

    /** Whether web pages open in the YouTube-capable web view activity. */
    public static boolean isYoutubeWebViewEnabled() {
        return defaultWebViewActivity == YoutubeVideoWebViewActivity.class;
    }

    public static int getHotStartRedirectHomeFeedInterval() {
        // Defaults to 0, which shouldClosePopupWhenActivityStop treats as the redirect being off
        // because it needs a value above 0.
        return getContentInt("key.hot_start_redirect_home_feed_interval", 0);
    }

    public static void setHotStartRedirectHomeFeedInterval(int i) {
        setContentInt("key.hot_start_redirect_home_feed_interval", i);
    }

    public static void setHotStartRedirectTabName(String str) {
        setContentString("key.hot_start_redirect_tab_name", str);
    }

    public static void setHotStartRedirectStartPageCategory(String str) {
        setContentString("key.hot_start_redirect_start_page_category", str);
    }

    public static String getAudioSupportMultiDownloadRegex() {
        // The default accepts http or https links where one of the two listed domains appears
        // before the first slash after the scheme; a stored value replaces it entirely.
        return getContentString("key.audio_support_multi_download_regex", "https?://[^/]*(youtube.com|youtu.be).*");
    }

    public static String getVideoSupportMultiDownloadRegex() {
        return getContentString("key.video_support_multi_download_regex", "");
    }

    // Reads pref.content_config through PluginContextUtil's context; when that context is null the
    // caller's default comes back without touching storage. getContentInt and getContentString
    // follow the same pattern.
    public static boolean getContentBoolean(String str, boolean z) {
        Context appContext = PluginContextUtil.getAppContext();
        if (appContext == null) {
            return z;
        }
        return appContext.getSharedPreferences("pref.content_config", Context.MODE_PRIVATE).getBoolean(str, z);
    }

    public static int getContentInt(String str, int i) {
        Context appContext = PluginContextUtil.getAppContext();
        if (appContext == null) {
            return i;
        }
        return appContext.getSharedPreferences("pref.content_config", Context.MODE_PRIVATE).getInt(str, i);
    }

    // Silently drops the write when contentConfigEditor finds no plugin context, so a value set
    // then is lost rather than queued.
    public static void setContentInt(String str, int i) {
        SharedPreferences.Editor editorEdit = contentConfigEditor();
        if (editorEdit != null) {
            editorEdit.putInt(str, i);
            SharePrefSubmitor.submit(editorEdit);
        }
    }

    public static void setContentBoolean(String str, boolean z) {
        SharedPreferences.Editor editorEdit = contentConfigEditor();
        if (editorEdit != null) {
            editorEdit.putBoolean(str, z);
            SharePrefSubmitor.submit(editorEdit);
        }
    }

    public static void setContentString(String str, String str2) {
        SharedPreferences.Editor editorEdit = contentConfigEditor();
        if (editorEdit != null) {
            editorEdit.putString(str, str2);
            SharePrefSubmitor.submit(editorEdit);
        }
    }

    // Null when PluginContextUtil has no context; each setContent* caller checks for that before
    // writing.
    private static SharedPreferences.Editor contentConfigEditor() {
        Context appContext = PluginContextUtil.getAppContext();
        if (appContext == null) {
            return null;
        }
        return appContext.getSharedPreferences("pref.content_config", Context.MODE_PRIVATE).edit();
    }

    public static String getContentString(String str, String str2) {
        Context appContext = PluginContextUtil.getAppContext();
        if (appContext == null) {
            return str2;
        }
        return appContext.getSharedPreferences("pref.content_config", Context.MODE_PRIVATE).getString(str, str2);
    }

    public static boolean isTaskDbProviderEnabled() {
        return getContentBoolean("key.task_db_provider_enable", true);
    }

    public static String getWhatsappPackageName() {
        // The no-context path and the unset-key path return the same default package name.
        Context appContext = PluginContextUtil.getAppContext();
        if (appContext == null) {
            return "com.whatsapp";
        }
        return appContext.getSharedPreferences("pref.content_config", Context.MODE_PRIVATE).getString("key.whatsapp_package_name", "com.whatsapp");
    }

    public static boolean isFfmpegMp3ShineEnabled() {
        // Defaults to true both when the plugin context is missing and when the key is unset.
        Context appContext = PluginContextUtil.getAppContext();
        if (appContext == null) {
            return true;
        }
        return appContext.getSharedPreferences("pref.content_config", Context.MODE_PRIVATE).getBoolean("key.ffmpeg_mp3_shine_enable", true);
    }

    public static boolean isYtbRegionSearchKeyboardEnabled() {
        Context appContext = PluginContextUtil.getAppContext();
        if (appContext == null) {
            return true;
        }
        return appContext.getSharedPreferences("pref.content_config", Context.MODE_PRIVATE).getBoolean("key.ytb_region_search_keyboard_enable", true);
    }

    // Unlike the keyboard switch above, this one defaults to false on both the no-context and the
    // unset-key paths.
    public static boolean isDiscoveryRegionSearchKeyboardEnabled() {
        Context appContext = PluginContextUtil.getAppContext();
        if (appContext == null) {
            return false;
        }
        return appContext.getSharedPreferences("pref.content_config", Context.MODE_PRIVATE).getBoolean("key.discovery_region_search_keyboard_enable", false);
    }

    public static void setSearchHint(String str) {
        // Stored in the online file, so saveOnlineConfig with z true clears it along with the
        // rest.
        SharedPreferences.Editor editorEdit = onlinePrefs().edit();
        editorEdit.putString("KEY_SEARCH_HINT", str);
        submitEditor(editorEdit);
    }

    public static String getSearchHint() {
        if (useStoredSearchHint) {
            // A hint that was never stored comes back as an empty string from getOnlineConfig.
            return getOnlineConfig("KEY_SEARCH_HINT");
        }
        return PhoenixApplication.getInstance().getString(R.string.zc);
    }

    public static void setHasWindowPermission(boolean z) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putBoolean("KEY_HAS_WINDOW_PERMISSION", z);
        submitEditor(editorEdit);
    }

    public static boolean hasWindowPermission() {
        // Defaults to true: until false is stored, the window permission is assumed granted.
        return genericPrefs().getBoolean("KEY_HAS_WINDOW_PERMISSION", true);
    }

    public static void setCustomRomName(String str) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putString("KEY_CUSTOM_ROM_NAME", str);
        submitEditor(editorEdit);
    }

    public static String getCustomRomName() {
        // Null, not an empty string, when no ROM name has been stored.
        return genericPrefs().getString("KEY_CUSTOM_ROM_NAME", null);
    }

    public static boolean isUserWindowPermissionSwitchOn() {
        return genericPrefs().getBoolean("KEY_USER_WINDOW_PERMISSION_SWITCH", true);
    }

    public static void setUserWindowPermissionSwitch(boolean z) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putBoolean("KEY_USER_WINDOW_PERMISSION_SWITCH", z);
        submitEditor(editorEdit);
    }

    public static void setUserMobileNetDownFfmpegPluginEnabled(boolean z) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putBoolean("KEY_USER_MOBILE_NET_DOWN_FFMPEG_PLUGIN_ENABLE", z);
        submitEditor(editorEdit);
    }

    public static void setWifiDownloadThread(int i) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putInt("wifi_download_thread", i);
        submitEditor(editorEdit);
    }

    public static int getWifiDownloadThread() {
        // Two download threads on Wi-Fi unless another count has been stored.
        return genericPrefs().getInt("wifi_download_thread", 2);
    }

    public static void setDataDownloadThread(int i) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putInt("data_download_thread", i);
        submitEditor(editorEdit);
    }

    // Wi-Fi only leaves no download to mobile data.
    public static int getDataDownloadThread() {
        return LayoutUtil.isWifiOnlyEnabled() ? 0 : genericPrefs().getInt("data_download_thread", 2);
    }

    public static void saveReferrer(Map<String, String> map) {
        // Merges into the referrer file without clearing it, so a later map overwrites only the
        // keys it repeats.
        SharedPreferences.Editor editorEdit = referrerPrefs().edit();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editorEdit.putString(entry.getKey(), entry.getValue());
        }
        submitEditor(editorEdit);
    }

    public static Map<String, String> getReferrer() {
        // Every entry comes from saveReferrer's putString calls, which keeps the unchecked cast to
        // a String map valid.
        return (Map<String, String>) referrerPrefs().getAll();
    }

    public static String getDownloadRootDir() {
        // Lookup order is root_dir_v2, then the legacy root_dir key, then a rebuilt default that
        // is saved under root_dir_v2. The debugging exception marks the fallback as unexpected
        // once the v2 key has been written.
        String string = genericPrefs().getString("root_dir_v2", null);
        if (!TextUtils.isEmpty(string)) {
            return string;
        }
        ProductionEnv.throwExceptForDebugging(new RuntimeException("KEY_DOWNLOAD_DIR_V2 empty"));
        return getLegacyDownloadRootDir();
    }

    @Deprecated
    private static String getLegacyDownloadRootDir() {
        String string = genericPrefs().getString("root_dir", null);
        // The legacy key is only read here; when it is empty too, resetDownloadRootDir writes the
        // new key instead.
        return TextUtils.isEmpty(string) ? resetDownloadRootDir() : string;
    }

    private static String resetDownloadRootDir() {
        // With external storage at /storage/emulated/0 this builds
        // /storage/emulated/0/downloader/download and stores it. The directory is not created
        // here, and an empty result is returned without being saved.
        String str = buildDownloadDir(getExternalStoragePath());
        if (!TextUtils.isEmpty(str)) {
            setDownloadRootDir(str);
        }
        return str;
    }

    private static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    // The DOWNLOAD_DIR_RESET flag makes the reset happen once per install: the first call
    // overwrites root_dir_v2 with the rebuilt default, even if a directory was stored before, and
    // later calls skip it. The move to removable media is attempted on every call and guards
    // itself.
    public static void checkDownloadRootDir() {
        SharedPreferences sharedPreferencesGenericPrefs = genericPrefs();
        if (!sharedPreferencesGenericPrefs.getBoolean("DOWNLOAD_DIR_RESET", false)) {
            resetDownloadRootDir();
            sharedPreferencesGenericPrefs.edit().putBoolean("DOWNLOAD_DIR_RESET", true).apply();
        }
        moveDownloadDirToMediaIfNeeded();
    }

    // Stops early when StorageStateChecker does not prefer media dirs or when an earlier move
    // succeeded. The flag is written only after trySetDownloadDirToMedia returns true, so a failed
    // attempt is retried on the next check.
    private static void moveDownloadDirToMediaIfNeeded() {
        if (!StorageStateChecker.isMediaDirPreferred()) {
            return;
        }
        SharedPreferences sharedPreferencesGenericPrefs = genericPrefs();
        if (sharedPreferencesGenericPrefs.getBoolean("DOWNLOAD_DIR_SET_TO_MEDIA", false)) {
            return;
        }
        if (!trySetDownloadDirToMedia()) {
            return;
        }
        sharedPreferencesGenericPrefs.edit().putBoolean("DOWNLOAD_DIR_SET_TO_MEDIA", true).apply();
    }

    // On removable storage, switches the download dir to the removable media dir with the most free space.
    private static boolean trySetDownloadDirToMedia() {
        File file = new File(getDownloadRootDir());
        // A download dir that is not on removable storage needs no move; returning true lets the
        // caller mark the step done for good.
        if (!SystemUtil.isExternalStorageRemovable(file)) {
            return true;
        }
        File[] externalMediaDirs;
        try {
            externalMediaDirs = GlobalConfig.getAppContext().getExternalMediaDirs();
        } catch (NullPointerException | SecurityException e) {
            e.printStackTrace();
            externalMediaDirs = null;
        }
        if (externalMediaDirs != null && externalMediaDirs.length != 0) {
            String absolutePath = file.getAbsolutePath();
            long maxAvailable = 0L;
            String bestDir = null;
            for (File mediaDir : externalMediaDirs) {
                if (mediaDir != null && SystemUtil.isExternalStorageRemovable(mediaDir)) {
                    String mediaPath = mediaDir.getAbsolutePath();
                    // The download dir already equals one of the removable media dirs, so nothing
                    // changes and the step counts as done.
                    if (TextUtils.equals(absolutePath, mediaPath)) {
                        return true;
                    }
                    long availableBytes = FileUtil.getAvailableBytes(mediaPath);
                    // Strict comparison starting from 0: a dir reporting 0 free bytes or no write
                    // access is never chosen, and on a tie the earlier dir wins. With removable
                    // dirs showing 3 GB and 5 GB free, the 5 GB one is stored.
                    if (maxAvailable < availableBytes && FileUtil.canWrite(mediaDir)) {
                        bestDir = mediaPath;
                        maxAvailable = availableBytes;
                    }
                }
            }
            if (!TextUtils.isEmpty(bestDir)) {
                setDownloadRootDir(bestDir);
                return true;
            }
        }
        // False when no media dir was usable, leaving the stored dir unchanged.
        return false;
    }

    // Picks the external storage directory with the most available bytes and appends the
    // downloader/download path. Returns null when the list is empty or every entry reports 0
    // bytes; the path is neither created nor saved.
    public static String getLargestStorageDownloadDir() {
        String bestDir = null;
        long maxAvailable = 0L;
        for (String dir : StorageManager.getInstance().getExternalStorageDirectories()) {
            long availableBytes = FileUtil.getAvailableBytes(dir);
            if (maxAvailable < availableBytes) {
                bestDir = dir;
                maxAvailable = availableBytes;
            }
        }
        return !TextUtils.isEmpty(bestDir) ? buildDownloadDir(bestDir) : bestDir;
    }

    // File treats the leading slash in the child as a separator, so a parent of /mnt/sd gives
    // /mnt/sd/downloader/download, using the first contentDirNames entry.
    private static String buildDownloadDir(String str) {
        File file = new File(str, "/downloader");
        return new File(file, contentDirNames[ContentDir.DOWNLOAD.ordinal()]).getAbsolutePath();
    }

    public static boolean ensureDirExists(String str) {
        // Null or empty paths report false. An existing path returns true without creating
        // anything; otherwise the result is that of mkdirs, which also creates missing parents.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        File file = new File(str);
        return file.exists() || file.mkdirs();
    }

    public static void setDownloadRootDir(String str) {
        // Stores under root_dir_v2, the first key getDownloadRootDir consults.
        if (TextUtils.isEmpty(str)) {
            ProductionEnv.throwExceptForDebugging(new RuntimeException("Download Root Dir null"));
        }
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putString("root_dir_v2", str);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static void setUserChangedDownloadDir(boolean z) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putBoolean("user_changed_download_dir", z);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static String getDeleteVideoChoice() {
        // Defaults to "file" until another choice is stored.
        return genericPrefs().getString("delete_video_choosen", "file");
    }

    public static void setDeleteVideoChoice(String str) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putString("delete_video_choosen", str);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static String getSpeedDialVersion() {
        return genericPrefs().getString("key_speeddial_version", "");
    }

    public static void setSpeedDialVersion(String str) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putString("key_speeddial_version", str);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static String getBookmarkVersion() {
        // The key string ends with a space, and the getter and setter must keep that exact
        // spelling to find existing values; the copy time, size and version code keys below have
        // the same form.
        return genericPrefs().getString("key_bookmark_version ", "");
    }

    public static void setBookmarkVersion(String str) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putString("key_bookmark_version ", str);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static void removeUrlBackOffTime(String str) {
        // Builds the key through urlBackOffKey exactly as getUrlBackOffTime and setUrlBackOffTime
        // do, so the same entry is removed.
        genericPrefs().edit().remove(urlBackOffKey(str)).apply();
    }

    public static int getBatchDownloadSize() {
        // Reads pref.content_config via PhoenixApplication instead of PluginContextUtil, so this
        // and the similar getters below have no null-context fallback; the batch size defaults to
        // 200.
        return PhoenixApplication.getInstance().getSharedPreferences("pref.content_config", Context.MODE_PRIVATE).getInt("batch_download_size", 200);
    }

    public static boolean isYoutubeWebviewPlaylistBatchDownloadEnabled() {
        return PhoenixApplication.getInstance().getSharedPreferences("pref.content_config", Context.MODE_PRIVATE).getBoolean("youtube_webview_playlist_batch_download_enabled", true);
    }

    public static boolean isCleanAppCacheEnabled() {
        return PhoenixApplication.getInstance().getSharedPreferences("pref.switches", Context.MODE_PRIVATE).getBoolean("key.clean_app_cache", true);
    }

    public static boolean isCleanAppDataEnabled() {
        return PhoenixApplication.getInstance().getSharedPreferences("pref.switches", Context.MODE_PRIVATE).getBoolean("key.clean_app_data", true);
    }

    public static boolean isExternalDownloadRedirectEnabled() {
        return PhoenixApplication.getInstance().getSharedPreferences("pref.switches", Context.MODE_PRIVATE).getBoolean("key.external_download_redirect_switch", true);
    }

    public static boolean isInsExternalDownloadRedirectEnabled() {
        return PhoenixApplication.getInstance().getSharedPreferences("pref.switches", Context.MODE_PRIVATE).getBoolean("key.ins_external_download_redirect_switch", true);
    }

    public static boolean isFluencyMonitorEnabled() {
        return PhoenixApplication.getInstance().getSharedPreferences("pref.switches", Context.MODE_PRIVATE).getBoolean("key.fluency_monitor_switch", false);
    }

    public static boolean isDisableAudio256kBatchDownload() {
        return PhoenixApplication.getInstance().getSharedPreferences("pref.content_config", Context.MODE_PRIVATE).getBoolean("key.disable_audio_256k_batch_download", false);
    }

    public static boolean isIgnoreGmsCrash() {
        return PhoenixApplication.getInstance().getSharedPreferences("pref.content_config", Context.MODE_PRIVATE).getBoolean("key.ignore_gms_crash", true);
    }

    public static String[] getGmsCrashClasses() {
        String string = PhoenixApplication.getInstance().getSharedPreferences("pref.content_config", Context.MODE_PRIVATE).getString("key.gms_crash_class", null);
        // The stored value is a pipe-separated class list, so a.B|c.D gives [a.B, c.D]; an unset
        // or empty value falls back to CrashHandler's built-in list. The bitmap crash list below
        // works the same way.
        return TextUtils.isEmpty(string) ? CrashHandler.GMS_CRASH_CLASSES : string.split("\\|");
    }

    public static boolean isIgnoreMiuiBitmapCrash() {
        return PhoenixApplication.getInstance().getSharedPreferences("pref.content_config", Context.MODE_PRIVATE).getBoolean("key.ignore_miui_bitmap_crash", true);
    }

    public static String[] getMiuiBitmapCrashClasses() {
        String string = PhoenixApplication.getInstance().getSharedPreferences("pref.content_config", Context.MODE_PRIVATE).getString("key.miui_bitmap_crash_class", null);
        return TextUtils.isEmpty(string) ? CrashHandler.MIUI_BITMAP_CRASH_CLASSES : string.split("\\|");
    }

    public static boolean isExtensionReady() {
        return ExtensionChecker.getInstance(GlobalConfig.getAppContext()).isReady();
    }

    public static boolean isLocalFlagEnabled() {
        return genericPrefs().getBoolean(FlagKeys.LOCAL_FLAG_KEY, false);
    }

    public static String getFlagState() {
        int i = genericPrefs().getInt(FlagKeys.STATE_KEY, 0);
        // Maps the stored int by sign: positive gives ENABLE, negative gives DISABLE, and 0 or a
        // missing key gives UNKNOWN.
        return i > 0 ? "ENABLE" : i < 0 ? "DISABLE" : "UNKNOWN";
    }

    public static boolean isPhoenixSwitchOn() {
        return PhoenixSwitch.isOn(PhoenixApplication.getInstance());
    }

    public static void setPhoenixSwitch(boolean z) {
        PhoenixSwitch.setOn(PhoenixApplication.getInstance(), z);
    }

    public static boolean isYoutubeHomeFirstLoad() {
        return genericPrefs().getBoolean("KEY_IS_YOUTUBE_HOME_FIRST_LOAD", false);
    }

    public static void setYoutubeHomeFirstLoad(boolean z) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putBoolean("KEY_IS_YOUTUBE_HOME_FIRST_LOAD", z);
        submitEditor(editorEdit);
    }

    public static boolean isRichFeatureSupported() {
        // Needs both API level 17 or later and the featureEnabled field; either one failing makes
        // it false.
        return Build.VERSION.SDK_INT >= 17 && featureEnabled;
    }

    public static boolean isShowExtractAudioDot() {
        return genericPrefs().getBoolean("KEY_SHOW_EXTRACT_AUDIO_DOT", true);
    }

    public static void setShowExtractAudioDot(boolean z) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putBoolean("KEY_SHOW_EXTRACT_AUDIO_DOT", z);
        submitEditor(editorEdit);
    }

    public static boolean isServerRegionEnabled() {
        return PhoenixApplication.getInstance().getSharedPreferences("pref.content_config", Context.MODE_PRIVATE).getBoolean("key.is_server_region_enabled", true);
    }

    public static boolean isReportNightModeLogEnabled() {
        return PhoenixApplication.getInstance().getSharedPreferences("pref.switches", Context.MODE_PRIVATE).getBoolean("key.enable_report_night_mode_log", true);
    }

    public static long getHotStartRefreshInterval() {
        // Stored in minutes and returned in milliseconds: 5 becomes 5 * 60 * 1000 = 300000, and
        // the default 0 stays 0.
        return PhoenixApplication.getInstance().getSharedPreferences("pref.content_config", Context.MODE_PRIVATE).getInt("key.hot_start_refresh_interval", 0) * 60 * 1000L;
    }

    public static boolean isExtractFromShownOnPlayback() {
        return genericPrefs().getBoolean("backdoor.show_extract_from_when_playback", false);
    }

    public static boolean isIgnoreProfileDateLimitEnabled() {
        return switchesPrefs().getBoolean("key.is_ignore_profile_date_limit_enabled", true);
    }

    public static boolean isPreExtractReuseEnabled() {
        return switchesPrefs().getBoolean("key.is_pre_extract_reuse_enabled", true);
    }

    public static boolean isInstagramWebviewReloadEnabled() {
        return switchesPrefs().getBoolean("key.instagram_webview_reload_enable", true);
    }

    public static boolean isNightDefaultOnlyOnce() {
        return switchesPrefs().getBoolean("key.open_night_default_only_once", false);
    }

    public static boolean isNightDefaultEveryTime() {
        return switchesPrefs().getBoolean("key.open_night_default_every_time", false);
    }

    public static int getEnableTlsMaxVersion() {
        return contentConfigPrefs().getInt("key.enable_tls_max_version", 22);
    }

    public static String getHotQueryWebUrl() {
        // Null default, so hasHotQueryWebUrl stays false until a URL is stored.
        return getContentString("key.hot_query_web_url", null);
    }

    public static boolean hasHotQueryWebUrl() {
        return !TextUtils.isEmpty(getHotQueryWebUrl());
    }

    public static boolean isWebviewPackageReplaceEnabled() {
        try {
            // Expects a JSON object with a boolean enable field; a missing field, malformed JSON
            // or any other throw gives false.
            return new JSONObject(getContentString("key.webview_package_replace", "{}")).optBoolean("enable");
        } catch (Throwable unused) {
            return false;
        }
    }

    public static List<String> getWebviewPackageReplaceList() {
        List<String> listAsList = Collections.EMPTY_LIST;
        try {
            // pkgs holds a comma-separated string with no trimming: "a,b" gives [a, b], while "a,
            // b" keeps the leading space on the second entry. Missing, empty or malformed config
            // gives the shared empty list, and both kinds of result are fixed-size.
            String string = new JSONObject(getContentString("key.webview_package_replace", "{}")).optString("pkgs");
            if (!TextUtils.isEmpty(string)) {
                listAsList = Arrays.asList(string.split(","));
            }
            return listAsList;
        } catch (Throwable unused) {
            return Collections.EMPTY_LIST;
        }
    }

    public static boolean isReferrerHandled() {
        return genericPrefs().getBoolean("key.referrer_handled", false);
    }

    public static void markReferrerHandled() {
        // One-way flag: nothing in this class sets it back to false.
        SharePrefSubmitor.submit(genericPrefs().edit().putBoolean("key.referrer_handled", true));
    }

    public static DLGuideData getDLGuideData() {
        return RemoteConfigKt.getStrongGuideConfig();
    }

    public static long getCopyTime() {
        // -1 signals that no copy time has been recorded.
        return genericPrefs().getLong("key_copy_time ", -1);
    }

    public static void setCopyTime(long j) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putLong("key_copy_time ", j);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static long getCopySize() {
        return genericPrefs().getLong("key_copy_size ", -1);
    }

    public static void setCopySize(long j) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putLong("key_copy_size ", j);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static PlayMode getMusicPlayMode() {
        // Stored as the mode's int code; an unset key falls back to the default mode's code before
        // PlayMode.fromInt converts it.
        return PlayMode.fromInt(genericPrefs().getInt("key_music_play_mode", PlayMode.DEFAULT_PLAY_MODE.getCode()));
    }

    public static void setMusicPlayMode(PlayMode playMode) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putInt("key_music_play_mode", playMode.getCode());
        SharePrefSubmitor.submit(editorEdit);
    }

    public static int getCopyVersionCode() {
        return genericPrefs().getInt("key_copy_version_code ", -1);
    }

    public static void setCopyVersionCode(int i) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putInt("key_copy_version_code ", i);
        SharePrefSubmitor.submit(editorEdit);
    }

    // The read, increment and write run under the class lock, so two threads in this process
    // cannot both read the same count and write the same result. A stored 4 becomes 5, and 5 is
    // returned.
    public static long incrementFinishedTaskCount() {
        long j;
        synchronized (Config.class) {
            j = getFinishedTaskCount() + 1;
            SharedPreferences.Editor editorEdit = genericPrefs().edit();
            editorEdit.putLong("finished_task_count", j);
            submitEditor(editorEdit);
        }
        return j;
    }

    public static long getFinishedTaskCount() {
        return genericPrefs().getLong("finished_task_count", 0L);
    }

    public static void setPlayerUsed(boolean z, boolean z2) {
        // z picks the video key when true and the music key otherwise, the same mapping that
        // isPlayerUsed and the default-player methods use.
        String str = z ? "KEY_VIDEO_PLAYER_USED" : "KEY_MUSIC_PLAYER_USED";
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putBoolean(str, z2);
        submitEditor(editorEdit);
    }

    public static boolean isPlayerUsed(boolean z) {
        return genericPrefs().getBoolean(z ? "KEY_VIDEO_PLAYER_USED" : "KEY_MUSIC_PLAYER_USED", false);
    }

    public static String getDefaultPlayerPackage(boolean z) {
        return genericPrefs().getString(z ? "KEY_DEFAULT_VIDEO_PLAYER_PACKAGE_NAME" : "KEY_DEFAULT_MUSIC_PLAYER_PACKAGE_NAME", "");
    }

    // Name and package go into one editor, so both keys for the chosen player type are written by
    // a single submit.
    public static void setDefaultPlayer(boolean z, String str, String str2) {
        String str3;
        String str4;
        if (z) {
            str3 = "KEY_DEFAULT_VIDEO_PLAYER_NAME";
            str4 = "KEY_DEFAULT_VIDEO_PLAYER_PACKAGE_NAME";
        } else {
            str3 = "KEY_DEFAULT_MUSIC_PLAYER_NAME";
            str4 = "KEY_DEFAULT_MUSIC_PLAYER_PACKAGE_NAME";
        }
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putString(str3, str);
        editorEdit.putString(str4, str2);
        submitEditor(editorEdit);
    }

    public static boolean isBuiltinPlayerDefault(boolean z) {
        // Compares the stored package with the built-in player marker. An unset package is the
        // empty string, so the result is false until that marker is stored.
        return TextUtils.equals(getDefaultPlayerPackage(z), "alvatix.builtin.player");
    }

    public static long getLastScanMediaStoreTime() {
        return genericPrefs().getLong("key_last_scan_media_store_time", -1L);
    }

    public static void setLastScanMediaStoreTime(long j) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putLong("key_last_scan_media_store_time", j);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static void setDownloadSpeedLimit(long j) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putLong("key_download_speed_limit", j);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static long getDownloadSpeedLimit() {
        // -1 when no speed limit has been stored.
        return genericPrefs().getLong("key_download_speed_limit", -1L);
    }

    public static void setLastPlayingMusicId(String str) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putString("key_last_playing_music_id", str);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static boolean isMusicBarHiddenByUser() {
        return genericPrefs().getBoolean("key_hide_music_bar_by_user", false);
    }

    // The music bar shows unless the user swiped it away; ignoreHiddenByUser shows it anyway.
    public static boolean shouldShowMusicBar(boolean ignoreHiddenByUser) {
        return ignoreHiddenByUser || !isMusicBarHiddenByUser();
    }

    public static void setMusicBarHiddenByUser(boolean z) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putBoolean("key_hide_music_bar_by_user", z);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static String getLastPlayingMusicId() {
        return genericPrefs().getString("key_last_playing_music_id", "");
    }

    public static String getLastLoadedMultiDexVersion() {
        return genericPrefs().getString("key_last_loaded_multi_dex_version", null);
    }

    public static void setLastLoadedMultiDexVersion(String str) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putString("key_last_loaded_multi_dex_version", str);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static void setLocationCode(String str) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putString("KEY_LOCATION_CODE", str);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static String getLocationCode() {
        return genericPrefs().getString("KEY_LOCATION_CODE", "");
    }

    public static void setServerLocationCode(String str) {
        SharedPreferences.Editor editorEdit = genericPrefs().edit();
        editorEdit.putString("KEY_SERVER_LOCATION_CODE", str);
        SharePrefSubmitor.submit(editorEdit);
    }

    public static String getServerLocationCode() {
        return genericPrefs().getString("KEY_SERVER_LOCATION_CODE", "");
    }

    // Random bucket in [0, 32), persisted on first use.
    public static int getBucketId() {
        // Fast path without the lock once the field is set. Inside the lock the field is checked
        // again, so only one thread reads prefs or draws a new value.
        int i = bucketId;
        if (i >= 0) {
            return i;
        }
        synchronized (Config.class) {
            if (bucketId >= 0) {
                return bucketId;
            }
            SharedPreferences sharedPreferencesGenericPrefs = genericPrefs();
            int i2 = sharedPreferencesGenericPrefs.getInt("key_bucket_id", -1);
            // -1 means no bucket was ever stored. The draw is seeded from uptime, and the result,
            // 0 to 31, is saved with apply so later processes reuse it.
            if (i2 == -1) {
                i2 = new Random(SystemClock.uptimeMillis()).nextInt(32);
                sharedPreferencesGenericPrefs.edit().putInt("key_bucket_id", i2).apply();
            }
            bucketId = i2;
            return bucketId;
        }
    }

    public static int getRolloutBucket() {
        // A separate bucket from getBucketId: this one comes from RolloutManager, and isInRollout
        // compares it with 50.
        return RolloutManager.getBucket();
    }

    public static void setRolloutBucket(int i) {
        RolloutManager.setBucket(i);
    }

    public static String getLoggedFirstLaunchVersion() {
        return genericPrefs().getString("KEY_LOGGED_FIRST_LAUNCH_VERSION", null);
    }

    public static String getLoggedSecondLaunchVersion() {
        return genericPrefs().getString("KEY_LOGGED_SECOND_LAUNCH_VERSION", null);
    }

    public static boolean isContentDiscoveryRegion() {
        return genericPrefs().getBoolean("KEY_IS_CONTENT_DISCOVERY_REGION", false);
    }

    public static boolean isYtContentRegion() {
        return genericPrefs().getBoolean("yt-content-region", false);
    }

    public static long getLastApkInstallTime() {
        return genericPrefs().getLong("key_last_apk_install_time", -1L);
    }

    public static long getHostBackOffTime(String str) {
        // The host goes into the key as given, unlike URLs, which urlBackOffKey hashes; 0 means no
        // back-off is recorded.
        return genericPrefs().getLong("KEY_HOST_BACK_OFF_PREFIX_" + str, 0L);
    }

    public static void setHostBackOffTime(String str, long j) {
        genericPrefs().edit().putLong("KEY_HOST_BACK_OFF_PREFIX_" + str, j).apply();
    }

    public static long getUrlBackOffTime(String str) {
        return genericPrefs().getLong(urlBackOffKey(str), 0L);
    }

    public static void setUrlBackOffTime(String str, long j) {
        genericPrefs().edit().putLong(urlBackOffKey(str), j).apply();
    }

    // Replaces the URL with Md5Hasher's digest, so the key does not carry the URL text itself. If
    // the algorithm is unavailable, the error is reported and the raw URL is used instead.
    private static String urlBackOffKey(String str) {
        try {
            str = Md5Hasher.instance.md5(str);
        } catch (NoSuchAlgorithmException e) {
            CrashLogger.reportThrowable(e);
        }
        return "KEY_URL_BACK_OFF_PREFIX_" + str;
    }

    public static void setQuizAutoLaunchEnabled(boolean z) {
        genericPrefs().edit().putBoolean("KEY_QUIZ_AUTO_LAUNCH_ENABLED", z).apply();
    }

    public static void setLockerMusicPlayerEnabled(boolean z) {
        genericPrefs().edit().putBoolean("KEY_LOCKER_MUSIC_PLAYER_ENABLED", z).apply();
    }

    // Each constant selects the contentDirNames entry at its ordinal, so adding or reordering
    // constants needs the same change in that array. DOWNLOAD at ordinal 0 also names the download
    // subfolder in buildDownloadDir.
    public enum ContentDir {
        DOWNLOAD,
        VIDEO,
        AUDIO,
        IMAGE,
        APP,
        WEB,
        DIAGNOSIS,
        EXPORT,
        CONFIG,
        MD5,
        DATA,
        CLIENT,
        CAPTURE,
        MISC,
        MOVIE
    }
}
