/*
 * Starts this app's screens, the Play Store, system settings and external apps through static
 * helpers that build the needed intents. Most launchers end in safeStartActivity. That method lets
 * ContentRouter aim any intent limited to this package, then calls tryStartActivity, which adds
 * NEW_TASK for non-activity contexts and turns exceptions into a logged false result. Web pages
 * open in YoutubeVideoWebViewActivity through openYoutubeVideo, including the browser fallback of
 * intent: links and speed-dial entries. Speed-dial clicks are also reported to Analytics with how
 * the link was opened.
 */
package com.alvatix.premium;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.annotation.Keep;

import com.alvatix.extractor.pluginlib.models.VideoInfo;
import com.alvatix.premium.action.OpenMediaFileAction;
import com.alvatix.premium.activity.ChooseInsFormatActivity;
import com.alvatix.premium.activity.CleanDownLoadActivity;
import com.alvatix.premium.activity.CleanSettingActivity;
import com.alvatix.premium.activity.CreditsActivity;
import com.alvatix.premium.activity.MusicPlayerFullScreenActivity;
import com.alvatix.premium.activity.MyThingsActivity;
import com.alvatix.premium.activity.NightModeSettingActivity;
import com.alvatix.premium.activity.NotificationSettingActivity;
import com.alvatix.premium.activity.SettingActivity;
import com.alvatix.premium.activity.YoutubeVideoWebViewActivity;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.downloader.activity.ScoreGuideActivity;
import com.alvatix.premium.downloader.activity.ZendeskFeedbackActivity;
import com.alvatix.premium.log.ReportPropertyBuilder;
import com.alvatix.premium.mything.MyThingItem;
import com.alvatix.premium.search.HotQueriesActivity;
import com.alvatix.premium.search.SearchConst;
import com.alvatix.premium.sites.BookmarkActivity;
import com.alvatix.premium.web.history.HistoryActivity;
import com.alvatix.premium.sites.SpeeddialInfo;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.SystemUtil;

import java.net.URISyntaxException;

import common.ActivityTracker;
import app.ads.Analytics;
import app.ads.ContentRouter;
import app.ads.IntentParser;
import app.ReportBuilder;
import app.ads.ShareUrlUtil;

public class NavigationManager {

    /**
     * Tells openIntentUrl's caller how an intent: link ended: onAppOpened after a successful
     * start, onFallback after the fallback URL was opened.
     */
    interface NavigationCallback {

        void onFallback(String fallbackUrl);

        void onAppOpened(String packageName);
    }

    private static final String[] BROWSER_PACKAGES = new String[]{
            "com.android.browser",
            "com.android.chrome"
    };

    /**
     * Public and mutable: createAllMusicsIntent copies whatever value it holds at call time into
     * the launch_from extra.
     */
    public static String launchFrom = "from_music_shortcut";

    private NavigationManager() {
    }

    public static void navigateToMyThing(Context context,
                                         MyThingItem item) {
        launchMyThing(context, item);
    }

    public static boolean startScoreGuide(Context context) {
        return safeStartActivity(context, new Intent(context, ScoreGuideActivity.class));
    }

    public static void launchMyThing(Context context, MyThingItem item) {
        Intent intent = new Intent(context, MyThingsActivity.class);
        intent.setAction("phoenix.intent.action.MY_THINGS_NAVIGATE");
        intent.setData(new Uri.Builder()
                .scheme("navigation")
                .authority("mything")
                .path(item.name())
                .build());
        safeStartActivity(context, intent);
    }

    /**
     * Opens a media file in MyThingsActivity, handing the intent to the
     * current one when the caller already is MyThingsActivity.
     *
     * @param context
     * @param action
     */
    public static void openMediaFile(Context context, OpenMediaFileAction action) {
        Intent intent = new Intent(context, MyThingsActivity.class);
        // The action travels as an intent extra, so OpenMediaFileAction must be Parcelable or
        // Serializable for this putExtra call to compile.
        intent.putExtra("open_media_param", action);
        Activity activity = SystemUtil.getActivityFromContext(context);
        // When the caller is already a MyThingsActivity, the intent goes straight to forwardIntentToFragment.
        // Nothing is started and the back stack is untouched.
        if (activity instanceof MyThingsActivity) {
            ((MyThingsActivity) activity).forwardIntentToFragment(intent);
        } else {
            // In the started case, CLEAR_TOP finishes any activities above an existing
            // MyThingsActivity in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            safeStartActivity(context, intent);
        }
    }

    /**
     * Launch search activity by search type
     * e.g. music search, audio search or all videos search.
     */
    public static void openSearch(Context context, SearchConst.SearchType searchType,
                                  String queryText,
                                  boolean autoSearch, boolean feedInJS) {
        Intent searchIntent = new Intent(context, HotQueriesActivity.class);
        // SearchKey is always set. SEARCH_QUERY and the suggestion flag are added only for a
        // non-empty query, so a null or empty query carries neither.
        searchIntent.putExtra("SearchKey", queryText);
        searchIntent.putExtra("phoenix.intent.extra.SEARCH_TYPE", searchType.getTypeKey());
        // feedInJS is carried under the incognito_mode key.
        searchIntent.putExtra("incognito_mode", feedInJS);
        if (!TextUtils.isEmpty(queryText)) {
            searchIntent.putExtra("phoenix.intent.extra.SEARCH_QUERY", queryText);
            searchIntent.putExtra("phoenix.intent.extra.SEARCH_SHOW_SUGGESTION", autoSearch);
        }

        safeStartActivity(context, searchIntent);
    }

    /**
     * Opens the web search page for the keyword.
     */
    public static void openWebSearch(Context context, String keyword, String title, String from) {
        // The keyword becomes the gsc.q query parameter. The page opens in the web view with the
        // keyword as title and no auto-download.
        Uri uri = Uri.parse("http://www.videoapp.example/cse-search.html").buildUpon().appendQueryParameter(
                "gsc.q", keyword).build();
        NavigationManager.openYoutubeVideo(context, uri.toString(), keyword, false, from);
    }

    public static Intent createMyThingIntent(Context context, MyThingItem myThingItem) {
        Intent intent = new Intent();
        intent.setAction("phoenix.intent.action.MY_THINGS_NAVIGATE");
        intent.setData(new Uri.Builder()
                .scheme("navigation")
                .authority("mything")
                .path(myThingItem.name())
                .build());
        // Only a non-activity context gets NEW_TASK, which it needs to start an activity;
        // CLEAR_TOP is set either way.
        intent.setFlags(context instanceof Activity ? Intent.FLAG_ACTIVITY_CLEAR_TOP : Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Uses the application context's package, so the intent resolves only inside this app.
        intent.setPackage(PhoenixApplication.getAppContext().getPackageName());
        return intent;
    }

    /**
     * Builds the same intent createMyThingIntent would for ALL_MUSICS, plus the launch_from extra.
     */
    public static Intent createAllMusicsIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction("phoenix.intent.action.MY_THINGS_NAVIGATE");
        intent.setData(new Uri.Builder()
                .scheme("navigation")
                .authority("mything")
                .path(MyThingItem.ALL_MUSICS.name())
                .build());
        intent.setFlags(context instanceof Activity ? Intent.FLAG_ACTIVITY_CLEAR_TOP : Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(PhoenixApplication.getAppContext().getPackageName());
        intent.putExtra("launch_from", launchFrom);
        return intent;
    }

    public static void openSettings(Context context) {
        safeStartActivity(context, new Intent(context, SettingActivity.class));
    }

    public static void openHistory(Context context) {
        safeStartActivity(context, new Intent(context, HistoryActivity.class));
    }

    public static void openAddBookmark(Context context) {
        Intent intent = new Intent(context, BookmarkActivity.class);
        intent.setPackage(context.getPackageName());
        intent.setData(buildAppUri("sites",
                "add"));
        safeStartActivity(context, intent);
    }

    public static void openCredits(Activity activity) {
        safeStartActivity(activity, new Intent(activity, CreditsActivity.class));
    }

    public static void openCleanSettings(Context context) {
        safeStartActivity(context, new Intent(context, CleanSettingActivity.class));
    }

    public static void openCleanDownload(Context context) {
        safeStartActivity(context, new Intent(context, CleanDownLoadActivity.class));
    }

    public static void openNightModeSetting(Context context) {
        safeStartActivity(context, new Intent(context, NightModeSettingActivity.class));
    }

    public static void openNotificationSetting(Context context) {
        safeStartActivity(context, new Intent(context, NotificationSettingActivity.class));
    }

    /**
     * Start youtube WebView activity
     */
    public static void openYoutubeVideo(Context context, String url, String title, boolean autoDownload, String pos) {
        openYoutubeVideoWithLog(context, url, title, autoDownload, pos, null);
    }

    public static void openYoutubeVideoWithLog(Context context, String url, String title, boolean autoDownload, String pos, String logDownloadUrl) {
        // A null or empty url is passed to ProductionEnv.throwExceptForDebugging with the title,
        // pos and log URL, and nothing is started.
        if (TextUtils.isEmpty(url)) {
            ProductionEnv.throwExceptForDebugging(
                    new NullPointerException("url is null, title = " + title + ", pos =" + pos +
                            ", logDownloadUrl = " + logDownloadUrl));
            return;
        }
        Intent intent = new Intent();
        // This package makes safeStartActivity route the intent through ContentRouter; setClass
        // then names the target activity explicitly.
        intent.setPackage(context.getPackageName());
        intent.setClass(context, YoutubeVideoWebViewActivity.class);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.putExtra("title", title);
        intent.putExtra("new_tab", false);
        intent.putExtra("auto_download", autoDownload);
        intent.putExtra("pos", pos);
        // log_download_url is added only when given, so receivers can tell an absent value from a
        // present one.
        if (logDownloadUrl != null) {
            intent.putExtra("log_download_url", logDownloadUrl);
        }
        safeStartActivity(context, intent);
    }

    public static void openPlayStore(Context context, String androidPackageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Limited to the Play Store package. If that package is missing, the start fails and the
        // false result is dropped.
        intent.setPackage("com.android.vending");
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + androidPackageName));
        NavigationManager.safeStartActivity(context, intent);
    }

    public static void openVideoUrl(Context context, String url, String title) {
        // Opens the format chooser with no VideoInfo and no auto-download.
        openChooseFormat(context, url, title, null, false);
    }

    public static void openChooseFormat(Context context, String url, String title,
                                        VideoInfo videoInfo, boolean autoDownload) {
        Intent intent = ChooseInsFormatActivity.createIntent(context, url, title, videoInfo, autoDownload);
        safeStartActivity(context, intent);
    }

    /**
     * Start activity or use Google play store
     */
    public static boolean startActivityOrStore(Context context, Intent intent) {
        // The caller's intent is forced to the Play Store package and started if that resolves.
        // Otherwise its id query parameter builds a plain VIEW intent for the store's web details
        // page, with no package set. Example: data with id=pkg.name opens the page for pkg.name;
        // missing data or a missing id returns false.
        intent.setPackage("com.android.vending");
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            return safeStartActivity(context, intent);
        }
        String androidPackageName;
        if (intent.getData() == null) {
            return false;
        }
        androidPackageName = intent.getData().getQueryParameter("id");
        if (TextUtils.isEmpty(androidPackageName)) {
            return false;
        }
        String uri = "https://play.google.com/store/apps/details?id=" + androidPackageName;
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        return safeStartActivity(context, intent);
    }

    public static Uri buildAppUri(String... pathSegments) {
        Uri uri = Uri.parse("app://app/");
        for (String path : pathSegments) {
            uri = Uri.withAppendedPath(uri, path);
        }
        return uri;
    }

    public static boolean safeStartActivity(Context context, Intent intent) {
        ProductionEnv.debugLog("navigation", "safeStartActivity for intent: " + IntentParser.describe(intent));
        // One limited to this app opens the app's activity that takes it best, with no chooser.
        if (context.getPackageName().equals(intent.getPackage())) {
            ContentRouter.aimAtApp(context, intent);
        }
        // Starts with null options; tryStartActivity turns any exception into a false result.
        return tryStartActivity(context, intent, null);
    }

    public static boolean tryStartActivity(Context context, Intent intent, Bundle options) {
        try {
            // A non-activity context needs NEW_TASK to start an activity; the flag is added to the
            // caller's own intent.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent, options);
            return true;
        } catch (Exception ex) {
            // Every Exception, including ActivityNotFoundException and SecurityException, is
            // logged and reported as false.
            ProductionEnv.logException(ex);
            return false;
        }
    }

    public static boolean tryStartActivityForResult(Activity activity, Intent intent, int requestCode,
                                                    Bundle options) {
        try {
            // The options overload is used only when options are given and the SDK is JELLY_BEAN
            // or newer; otherwise options are dropped.
            if (options != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                activity.startActivityForResult(intent, requestCode, options);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
            return true;
        } catch (Exception ex) {
            // Failures here go to throwExceptForDebugging rather than logException, then return
            // false.
            ProductionEnv.throwExceptForDebugging(ex);
            return false;
        }
    }

    public static boolean tryStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        return tryStartActivityForResult(activity, intent, requestCode, null);
    }

    public static Intent parseIntentUri(Context context, String uri) throws URISyntaxException {
        // URI_INTENT_SCHEME parses intent: links, including their extras such as
        // browser_fallback_url. Malformed input throws URISyntaxException to the caller.
        Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        // The package _package.local is swapped for this app's package, which also sends the
        // intent through ContentRouter in safeStartActivity.
        if ("_package.local".equals(intent.getPackage())) {
            intent.setPackage(context.getPackageName());
        }
        return intent;
    }

    public static void openMusicPlayer(Context context) {
        Intent intent = new Intent(context, MusicPlayerFullScreenActivity.class);
        // NEW_TASK is set for any context. SINGLE_TOP reuses a player already on top of its task
        // instead of creating another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setPackage(context.getPackageName());
        safeStartActivity(context, intent);
    }

    public static void restartAppToHome(Context context) {
        // Finishes each activity ActivityTracker lists, then starts YoutubeVideoWebViewActivity as
        // ACTION_MAIN in a new task.
        for (Activity activity : ActivityTracker.getInstance().getActivities()) {
            activity.finish();
        }
        Intent relaunchIntent = new Intent(context, YoutubeVideoWebViewActivity.class);
        relaunchIntent.setAction(Intent.ACTION_MAIN);
        relaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        safeStartActivity(context, relaunchIntent);
    }

    public static void exit() {
        // -1 means no code, so exitForCrack adds no crack_code extra.
        exitForCrack(-1);
    }

    @Keep
    private static void exitForCrack(int resource) {
        // Uses the application context, so tryStartActivity adds NEW_TASK. CLEAR_TOP then finishes
        // the activities above Config.defaultWebViewActivity, which receives the EXIT_FOR_CRACK
        // action.
        Context context = PhoenixApplication.getAppContext();
        Intent intent = new Intent(context, Config.defaultWebViewActivity);
        intent.setAction("phoenix.intent.action.EXIT_FOR_CRACK");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (-1 != resource) {
            intent.putExtra("crack_code", resource);
        }
        safeStartActivity(context, intent);
    }

    /**
     * Opens a link in the browser, as the page at pos asked.
     */
    public static void navigateToUrl(Context context, String url, String pos, boolean autoDownload, String title) {
        // Same as openYoutubeVideo with the arguments reordered; pos goes into the pos extra.
        openYoutubeVideo(context, url, title, autoDownload, pos);
    }

    /**
     * Starts the intent a page's intent: link gives; when no app takes it, its browser_fallback_url
     * opens in the browser.
     */
    public static boolean startIntent(Context context, Intent intent) {
        // Returns true when either the intent or its fallback page was started. Returns false only
        // when the start failed and browser_fallback_url is null or empty.
        if (safeStartActivity(context, intent)) {
            return true;
        }
        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
        if (!TextUtils.isEmpty(fallbackUrl)) {
            openYoutubeVideo(context, fallbackUrl, null, false, "webview_intent");
            return true;
        }
        return false;
    }

    public static void openIntentUrl(Context context, String url, String title, NavigationCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent;
        try {
            // A malformed URI is logged and the method returns without calling the callback.
            intent = parseIntentUri(context, url);
        } catch (URISyntaxException e) {
            Log.e("navigation", Log.getStackTraceString(e));
            return;
        }
        // onAppOpened is called only when the start succeeded and a callback exists. The fallback
        // page opens with speeddial_activity as pos, and onFallback follows it.
        if (safeStartActivity(context, intent) && callback != null) {
            callback.onAppOpened(intent.getPackage());
        } else {
            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
            if (!TextUtils.isEmpty(fallbackUrl)) {
                openYoutubeVideo(context, fallbackUrl, title, false, "speeddial_activity");
                if (callback != null) {
                    callback.onFallback(fallbackUrl);
                }
            }
        }
    }

    public static void openSpeedDial(Context context, SpeeddialInfo speeddialInfo) {
        openSpeedDial(context, speeddialInfo, false);
    }

    public static void openSpeedDial(Context context, SpeeddialInfo speeddialInfo, boolean fromBrowser) {
        if (speeddialInfo == null) {
            return;
        }
        String url = speeddialInfo.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (URLUtil.isNetworkUrl(url)) {
            openYoutubeVideo(context, speeddialInfo.getUrl(), speeddialInfo.getTitle(), false, "speeddial_activity");
            reportSpeedDialClick(speeddialInfo, url, "web", speeddialInfo.getUrl(), fromBrowser);
        } else if (url.startsWith("intent://")) {
            openIntentUrl(context, url, speeddialInfo.getTitle(), new NavigationCallback() {
                @Override
                public void onFallback(String fallbackUrl) {
                    if (TextUtils.isEmpty(fallbackUrl)) {
                        return;
                    }
                    reportSpeedDialClick(speeddialInfo, fallbackUrl, "fallback", fallbackUrl, fromBrowser);
                }

                @Override
                public void onAppOpened(String packageName) {
                    // packageName is null when the parsed intent named no package;
                    // reportSpeedDialClick then omits app_package.
                    reportSpeedDialClick(speeddialInfo, url, "app", packageName, fromBrowser);
                }
            });
        }
    }

    private static ReportBuilder buildSpeedDialEvent(SpeeddialInfo info, String url) {
        // Builds the base Click event with action speed_dial_click, the url and the entry title;
        // reportSpeedDialClick adds the jump details.
        return new ReportPropertyBuilder()
                .setEventName("Click")
                .setAction("speed_dial_click")
                .setProperty("uri", url)
                .setProperty("title", info.getTitle());
    }

    private static void reportSpeedDialClick(SpeeddialInfo info, String url, String jumpType, String openUrl, boolean fromBrowser) {
        ReportBuilder builder = buildSpeedDialEvent(info, url);
        // position_source is browser or native, from fromBrowser.
        builder.setProperty("jump_type", jumpType);
        builder.setProperty("position_source", fromBrowser ? "browser" : "native");
        // For jump_type app, openUrl is recorded as app_package; other types record the host
        // ShareUrlUtil extracts from openUrl under host. Example: a web click on a network URL
        // records jump_type web and that URL's host. A null or empty openUrl adds neither
        // property.
        if (!TextUtils.isEmpty(openUrl)) {
            builder.setProperty("app".equals(jumpType) ? "app_package" : "host",
                    "app".equals(jumpType) ? openUrl : ShareUrlUtil.getHost(openUrl, null));
        }
        Analytics.getInstance().report(builder);
    }

    public static void openAppNotificationSettings(Context context) {
        Intent intent = new Intent();
        // Tries the per-app notification screen first, with the app_package and app_uid extras
        // plus EXTRA_APP_PACKAGE. Only ActivityNotFoundException leads to the fallback.
        try {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid",
                    PhoenixApplication.getAppContext().getApplicationInfo().uid);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Fall back to the app details page
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The fallback reuses the same intent, extras included; the data URI package:<this
            // package> selects this app's details page.
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            safeStartActivity(context, intent);
        }
    }

    public static void openChannelNotificationSettings(Context context, String channelId) {
        Intent notificationIntent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        notificationIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // channelId picks which channel's notification page opens.
        notificationIntent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
        safeStartActivity(context, notificationIntent);
    }

    public static boolean openFeedback(Context context, String version, String category) {
        Intent intent = new Intent(context, ZendeskFeedbackActivity.class);
        // version and category travel as extra_msg and extra_tag; the result is whether the start
        // succeeded.
        intent.putExtra("extra_msg", version);
        intent.putExtra("extra_tag", category);
        return NavigationManager.safeStartActivity(context, intent);
    }

    public static void ignoreInitialize(Context context) {
    }

    public static void ignoreShutdown(Context context) {
    }
}
