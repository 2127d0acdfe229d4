/*
 * Finds apps that accept ACTION_SEND for a MIME type through the package manager, drops entries
 * without label, icon or package, one clipboard activity and, unless asked, the app's own package,
 * then orders the rest by fixed package lists. Results become ShareAppInfo lists with an extra
 * "more" entry and are cached in static fields, filled lazily on the first non-empty query.
 * initShareTargets must run before getShareTargets or getCachedShareTargets return anything, and
 * getOrderedShareTargets reorders that cache by saved history and saves the result back. Other
 * helpers build ShareInfo options for fixed packages, report share events, copy text to the
 * clipboard and attach file URIs to intents.
 */
package app.ads;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.mobiu.browser.R;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.log.ReportPropertyBuilder;
import com.alvatix.premium.share.GenericFileProvider;
import com.alvatix.premium.share.ShareDetailInfo;
import com.alvatix.premium.share.SharePopupFragment;
import com.brarofen.base.utils.CollectionUtils;

import app.ReportBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ShareHelper2 {


    public static final String[] priorityPackages = new String[]{
            PackageName.WHATSAPP,
            PackageName.BLUETOOTH_1,
            PackageName.BLUETOOTH_2,
            PackageName.ANYSHARE_1,
            PackageName.ANYSHARE_2,
            PackageName.PACKAGE_S_FILESHARE_1,
            PackageName.PACKAGE_S_FILESHARE_2,
            PackageName.PACKAGE_S_FILESHARE_3,
            PackageName.PACKAGE_KUAIYA_1,
            PackageName.PACKAGE_KUAIYA_2,
            PackageName.PACKAGE_ANDOUYA,
            PackageName.PACKAGE_ES_FILE,
            PackageName.PACKAGE_GOOGLE_DRIVE,
            PackageName.PACKAGE_XENDER,
            PackageName.PACKAGE_FSHARE_1,
            PackageName.PACKAGE_FSHARE_2,
            PackageName.PACKAGE_DROPBOX,
            PackageName.PACKAGE_FORSHARED,
            PackageName.PACKAGE_MEGA_1,
            PackageName.PACKAGE_MEGA_2,
            PackageName.PACKAGE_MEDIAFIRE,
    };

    /**
     * Order used by getSortedTextResolves for the text/plain list that fills sharedTargets.
     */
    public static final String[] secondaryPackages = new String[]{
            PackageName.WHATSAPP,
            PackageName.FACEBOOK,
            PackageName.FB_MESSENGER,
            PackageName.TWITTER,
            PackageName.SMS,
            PackageName.VIBER,
            PackageName.LINE,
            PackageName.NOTE_1,
            PackageName.NOTE_2,
            PackageName.CHATON,
            PackageName.GMAIL,
            PackageName.EMAIL,
            PackageName.HIKE,
            PackageName.GPLUS,
            PackageName.HANGOUTS,
            PackageName.WECHAT,
            PackageName.TELEGRAM,
            PackageName.EVERNOTE,
            PackageName.QQ_1,
            PackageName.QQ_2,
            PackageName.WEIBO,
            PackageName.TUMBLR,
            PackageName.ANDROID_MESSAGES,
            PackageName.BBM,
    };

    /**
     * Fixed set and order for the file option lists; packages that are not installed are simply
     * absent, and no other app is added.
     */
    public static final String[] fileSharePackages = new String[]{
            PackageName.WHATSAPP,
            PackageName.BLUETOOTH_1,
            PackageName.BLUETOOTH_2
    };

    /**
     * Fixed set and order for getTextShareOptions, which then appends the copy link and system
     * share entries.
     */
    public static final String[] textSharePackages = new String[]{
            PackageName.WHATSAPP,
            PackageName.SMS,
            PackageName.FACEBOOK,
            PackageName.FB_MESSENGER,
    };


    /**
     * Same ordering as sortByPriority, but against secondaryPackages and a text/plain query that
     * leaves out the own package.
     */
    private static List<ResolveInfo> getSortedTextResolves(Context context) {
        List<ResolveInfo> activities = queryTextShareActivities(context, false);
        List<ResolveInfo> resolveList = new ArrayList<>();
        for (String priorityPackageName : secondaryPackages) {
            for (Iterator<ResolveInfo> iterator = activities.iterator(); iterator.hasNext(); ) {
                ResolveInfo resolveInfo = iterator.next();
                if (!resolveInfo.activityInfo.packageName.equals(priorityPackageName)) {
                    continue;
                }
                resolveList.add(resolveInfo);
                iterator.remove();
            }
        }
        // What is left in activities after the removals are apps on no list, still in query order.
        resolveList.addAll(activities);
        return resolveList;
    }

    private static List<ResolveInfo> getAllResolveInfos(Context context) {
        return sortByPriority(queryAllShareActivities(context, false));
    }

    /**
     * Moves every resolve whose package matches a priority entry, list by list, to the output and
     * removes it from the input, so the argument list is changed. Several activities of one
     * package keep their relative order. Example: a query giving [X, BLUETOOTH_1, WHATSAPP, Y]
     * comes out [WHATSAPP, BLUETOOTH_1, X, Y].
     */
    private static List<ResolveInfo> sortByPriority(List<ResolveInfo> activities) {
        List<ResolveInfo> resolveList = new ArrayList<>();
        for (String priorityPackageName : priorityPackages) {
            for (Iterator<ResolveInfo> iterator = activities.iterator(); iterator.hasNext(); ) {
                ResolveInfo resolveInfo = iterator.next();
                if (!resolveInfo.activityInfo.packageName.equals(priorityPackageName)) {
                    continue;
                }
                resolveList.add(resolveInfo);
                iterator.remove();
            }
        }
        resolveList.addAll(activities);
        return resolveList;
    }

    /**
     * The video and audio variants below follow the same query, sort and wrap steps, differing
     * only in the MIME type.
     */
    private static List<ShareAppInfo> queryApkShareTargets(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(("application/vnd.android.package-archive"));
        List<ResolveInfo> activities = queryShareActivities(context, intent, false);
        activities = sortByPriority(activities);
        return toShareTargets(activities);
    }

    private static List<ShareAppInfo> queryVideoShareTargets(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        List<ResolveInfo> activities = queryShareActivities(context, intent, false);
        activities = sortByPriority(activities);
        return toShareTargets(activities);
    }

    private static List<ShareAppInfo> queryAudioShareTargets(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        List<ResolveInfo> activities = queryShareActivities(context, intent, false);
        activities = sortByPriority(activities);
        return toShareTargets(activities);
    }

    /**
     * Uses ACTION_SEND_MULTIPLE, so only apps that can take several streams are found; the same
     * intent is queried twice with its type changed in between.
     */
    private static List<ShareAppInfo> queryVideoAudioShareTargets(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("video/*");
        List<ResolveInfo> activities = queryShareActivities(context, intent, false);
        activities = sortByPriority(activities);
        List<ShareAppInfo> targetsVideo = toShareTargets(activities);

        intent.setType("audio/*");
        activities = queryShareActivities(context, intent, false);
        activities = sortByPriority(activities);
        List<ShareAppInfo> targetsAudio = toShareTargets(activities);

        // Keep only the video targets that can also share audio
        List<ShareAppInfo> multiTargets = new ArrayList<>(targetsVideo.size());
        // Matching is by ShareAppInfo.isSameApp, and the break keeps one copy per video target
        // even if several audio targets match; result order follows the video list.
        for (ShareAppInfo video : targetsVideo) {
            for (ShareAppInfo audio : targetsAudio) {
                if (ShareAppInfo.isSameApp(video, audio)) {
                    multiTargets.add(video);
                    break;
                }
            }
        }
        return multiTargets;
    }

    /**
     * Unlike the private queries, callers choose whether the own package is kept.
     */
    public static List<ResolveInfo> queryTextShareActivities(Context context, boolean includeOwnApp) {
        Intent textIntent = new Intent(Intent.ACTION_SEND);
        textIntent.setType("text/plain");
        return queryShareActivities(context, textIntent, includeOwnApp);
    }

    public static List<ResolveInfo> queryAllShareActivities(Context context, boolean includeOwnApp) {
        Intent textIntent = new Intent(Intent.ACTION_SEND);
        textIntent.setType("*/*");
        return queryShareActivities(context, textIntent, includeOwnApp);
    }

    /**
     * Returns a new list on each call; with no context or package manager it is empty. Labels and
     * icons count only by resource id, checked on the activity, the resolve entry and the
     * application, so an entry is dropped only when all three ids are 0 for either.
     */
    private static List<ResolveInfo> queryShareActivities(
            Context context, Intent shareIntent, boolean includeOwnApp) {
        List<ResolveInfo> shareActivities = new ArrayList<>();
        if (context == null || context.getPackageManager() == null) {
            return shareActivities;
        }
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(shareIntent, 0);
        for (ResolveInfo info : activities) {
            if (info == null || info.activityInfo == null || info.activityInfo.applicationInfo == null) {
                continue;
            }
            // Skip entries that have no label or no icon to show
            if (info.activityInfo.labelRes == 0
                    && info.labelRes == 0
                    && info.activityInfo.applicationInfo.labelRes == 0) {
                continue;
            }
            if (info.activityInfo.icon == 0
                    && info.icon == 0
                    && info.activityInfo.applicationInfo.icon == 0) {
                continue;
            }
            // The package name is needed for the own-package check and for every later match by
            // package.
            if (TextUtils.isEmpty(info.activityInfo.packageName)) {
                continue;
            }
            if (includeOwnApp || !info.activityInfo.packageName.equals(context.getPackageName())) {
                // Google Drive's copy-to-clipboard activity is left out
                if (!info.activityInfo.packageName.equals("com.google.android.apps.docs")
                        || !info.activityInfo.name.equals("com.google.android.apps.docs.drive.clipboard.SendTextToClipboardActivity")) {
                    // Only that one activity is excluded; the package's other activities reach
                    // this add.
                    shareActivities.add(info);
                }
            }
        }
        return shareActivities;
    }

    /**
     * Returns the cache from initShareTargets; before that call, or if it found nothing, the
     * result is a new empty list.
     */
    public static List<ShareAppInfo> getShareTargets() {
        return getCachedShareTargets();
    }

    public static List<ShareAppInfo> getTextShareTargets(Context context) {
        if (allTargets == null || allTargets.isEmpty()) {
            allTargets = toShareTargets(getAllResolveInfos(context));
        }
        return allTargets;
    }

    /**
     * Like the other lazy getters, returns the shared cached list itself, so changes a caller
     * makes to it are seen by later callers.
     */
    public static List<ShareAppInfo> getApkShareTargets(Context context) {
        if (apkTargets == null || apkTargets.isEmpty()) {
            apkTargets = queryApkShareTargets(context);
        }
        return apkTargets;
    }

    public static List<ShareAppInfo> getVideoShareTargets(Context context) {
        if (videoTargets == null || videoTargets.isEmpty()) {
            videoTargets = queryVideoShareTargets(context);
        }
        return videoTargets;
    }

    public static List<ShareAppInfo> getAudioShareTargets(Context context) {
        if (audioTargets == null || audioTargets.isEmpty()) {
            audioTargets = queryAudioShareTargets(context);
        }
        return audioTargets;
    }

    /**
     * Caches the video-and-audio intersection; an empty result triggers a fresh pair of queries
     * next time.
     */
    public static List<ShareAppInfo> getVideoAudioShareTargets(Context context) {
        if (multiTargets == null || multiTargets.isEmpty()) {
            multiTargets = queryVideoAudioShareTargets(context);
        }
        return multiTargets;
    }

    /**
     * Returns the same list instance as the cache when it has entries, otherwise a new empty list
     * that is not stored.
     */
    public static List<ShareAppInfo> getCachedShareTargets() {
        if (sharedTargets != null && !sharedTargets.isEmpty()) {
            return sharedTargets;
        }
        return new ArrayList<>();
    }

    /**
     * Static caches shared by all callers in the process; nothing in this class clears them once
     * they hold entries.
     */
    private static List<ShareAppInfo> sharedTargets;
    private static List<ShareAppInfo> apkTargets;
    private static List<ShareAppInfo> videoTargets;
    private static List<ShareAppInfo> multiTargets;
    private static List<ShareAppInfo> audioTargets;
    private static List<ShareAppInfo> allTargets;
    /**
     * Created by initShareTargets and inserted by toShareTargets into every non-empty list, so it
     * can be found by identity later.
     */
    private static ShareAppInfo moreTarget;

    /**
     * Runs the text query only while sharedTargets is null or empty, and each such run makes a new
     * moreTarget before toShareTargets needs it. Its label res R.string.a1p is what
     * getOrderedShareTargets uses to spot this entry.
     */
    public static void initShareTargets(Context context) {
        if (CollectionUtils.isEmpty(sharedTargets)) {
            moreTarget = new ShareAppInfo(R.drawable.qv, R.string.a1p);
            sharedTargets = toShareTargets(getSortedTextResolves(context));
        }
    }

    /**
     * A null or empty input yields a new empty list with no "more" entry; any other input gets
     * moreTarget, even when every resolve was skipped as null.
     */
    private static List<ShareAppInfo> toShareTargets(List<ResolveInfo> resolves) {
        if (resolves == null || resolves.isEmpty()) {
            return new ArrayList<>();
        }
        List<ShareAppInfo> targets = new ArrayList<>();
        for (ResolveInfo info : resolves) {
            if (null == info || null == info.activityInfo || null == info.activityInfo.applicationInfo) {
                continue;
            }

            targets.add(new ShareAppInfo(0, 0, info));
        }

            // The "more" entry goes at the sixth place, or last for short lists
            if (targets.size() > 5) {
                // Example: seven app targets give "more" at index 5, making eight entries; with
                // exactly five, appending also lands it at index 5, and with three it ends up at
                // index 3.
                targets.add(5, moreTarget);
            } else {
                targets.add(moreTarget);
            }

        return targets;
    }

    /**
     * Holds compile-time constants, which lets the switch statements below use them as case
     * labels.
     */
    private static final class PackageName {
        private static final String FACEBOOK = "com.facebook.katana";
        private static final String FB_MESSENGER = "com.facebook.orca";
        private static final String NOTE_1 = "com.sec.android.app.memo";
        private static final String NOTE_2 = "com.samsung.android.app.memo";
        private static final String CHATON = "com.sec.chaton";
        private static final String TWITTER = "com.twitter.android";
        private static final String EMAIL = "com.android.email";
        private static final String GMAIL = "com.google.android.gm";
        private static final String SMS = "com.android.mms";
        private static final String BLUETOOTH_1 = "com.android.bluetooth";
        private static final String BLUETOOTH_2 = "com.mediatek.bluetooth";
        private static final String WHATSAPP = "com.whatsapp";
        private static final String VIBER = "com.viber.voip";
        private static final String LINE = "jp.naver.line.android";
        private static final String GPLUS = "com.google.android.apps.plus";
        private static final String HANGOUTS = "com.google.android.talk";
        private static final String WECHAT = "com.tencent.mm";
        private static final String QQ_1 = "com.tencent.mobileqq"; // QQ
        private static final String QQ_2 = "com.tencent.qqlite";   // qq 精简版
        private static final String WEIBO = "com.sina.weibo";
        private static final String HIKE = "com.bsb.hike";
        private static final String TELEGRAM = "org.telegram.messenger";
        private static final String TUMBLR = "com.tumblr";
        private static final String EVERNOTE = "com.evernote";
        private static final String ANDROID_MESSAGES = "com.google.android.apps.messaging";
        private static final String BBM = "com.bbm";

        private PackageName() {
            // should not be called
        }

        private static final String ANYSHARE_1 = "com.lenovo.anyshare";
        private static final String ANYSHARE_2 = "com.lenovo.anyshare.gps";
        private static final String PACKAGE_S_FILESHARE_1 = "com.sec.android.app.FileShareClient";
        private static final String PACKAGE_S_FILESHARE_2 = "com.sec.android.app.FileTransferClient";
        private static final String PACKAGE_S_FILESHARE_3 = "com.samsung.android.app.FileShareClient";
        private static final String PACKAGE_KUAIYA_1 = "com.dewmobile.kuaiya";
        private static final String PACKAGE_KUAIYA_2 = "com.dewmobile.kuaiya.play";
        private static final String PACKAGE_ANDOUYA = "cn.andouya";
        private static final String PACKAGE_ES_FILE = "com.estrongs.android.pop";
        private static final String PACKAGE_GOOGLE_DRIVE = "com.google.android.apps.docs";
        private static final String PACKAGE_XENDER = "cn.xender";
        private static final String PACKAGE_FSHARE_1 = "com.cshare";
        private static final String PACKAGE_FSHARE_2 = "com.cshare.free";
        private static final String PACKAGE_DROPBOX = "com.dropbox.android";
        private static final String PACKAGE_FORSHARED = "com.forshared";
        private static final String PACKAGE_MEGA_1 = "com.flyingottersoftware.mega";
        private static final String PACKAGE_MEGA_2 = "nz.mega.android";
        private static final String PACKAGE_MEDIAFIRE = "com.mediafire.android";
    }


    /**
     * Null share or dialog types are reported under their UNKNOWN values rather than failing on
     * name().
     */
    public static void reportShareShow(String from, SharePopupFragment.ShareType shareType, SharePopupFragment.DialogType dialogType) {
        new ReportPropertyBuilder()
                .setEventName("Share")
                .setAction("show")
                .setProperty("from", from)
                .setProperty("share_type", (shareType == null ? SharePopupFragment.ShareType.TYPE_UNKNOWN : shareType).name())
                .setProperty("dialog_type", (dialogType != null ? dialogType : SharePopupFragment.DialogType.DIALOG_TYPE_UNKNOWN).name())
                .reportEvent();
    }

    /**
     * Same as reportShareShow plus setProperties(shareId), added before the type properties.
     */
    public static void reportShareShowWithId(String from, SharePopupFragment.ShareType shareType, SharePopupFragment.DialogType dialogType, String shareId) {
        new ReportPropertyBuilder()
                .setEventName("Share")
                .setAction("show")
                .setProperty("from", from)
                .setProperties(shareId)
                .setProperty("share_type", (shareType == null ? SharePopupFragment.ShareType.TYPE_UNKNOWN : shareType).name())
                .setProperty("dialog_type", (dialogType != null ? dialogType : SharePopupFragment.DialogType.DIALOG_TYPE_UNKNOWN).name())
                .reportEvent();
    }

    public static void reportShareSuccess(String from, SharePopupFragment.ShareType shareType, String shareDest, String positionSource, ShareDetailInfo shareDetailInfo) {
        reportShareEvent(from, "success", shareType, shareDest, positionSource, shareDetailInfo);
    }

    /**
     * Empty or null destination and source are reported as "unknown". Unlike the show events, this
     * one goes through Analytics.getInstance().report rather than reportEvent on the builder.
     */
    public static void reportShareEvent(String from, String action, SharePopupFragment.ShareType shareType, String shareDest, String positionSource, ShareDetailInfo shareDetailInfo) {
        shareDest = TextUtils.isEmpty(shareDest) ? "unknown" : shareDest;
        positionSource = TextUtils.isEmpty(positionSource) ? "unknown" : positionSource;
        ReportBuilder builder = new ReportPropertyBuilder();
        builder.setEventName("Share")
                .setAction(action)
                .setProperty("from", from)
                .setProperty("share_type", (shareType != null ? shareType : SharePopupFragment.ShareType.TYPE_UNKNOWN).name())
                .setProperty("position_source", positionSource)
                .setProperty("share_dest", shareDest);

        // Detail fields are set after the base ones, so position_source is given a second time,
        // now from shareDetailInfo.
        if (shareDetailInfo != null) {
            builder.setProperty("content_id", shareDetailInfo.contentId)
                    .setProperty("snap_list_id", shareDetailInfo.snapListId)
                    .setProperty("creator_id", shareDetailInfo.creatorId)
                    .setProperty("category", shareDetailInfo.category)
                    .setProperty("editor", shareDetailInfo.editor)
                    .setProperty("title", shareDetailInfo.title)
                    .setProperty("content_url", shareDetailInfo.contentUrl)
                    .setProperty("position_source", shareDetailInfo.positionSource)
                    .setProperties(shareDetailInfo.extraProperties);
        }
        Analytics.getInstance().report(builder);
    }


    /**
     * Stores the text under label "shareMessage" with MIME type text/plain, replacing the current
     * primary clip, then shows a long toast.
     */
    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) PhoenixApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = new ClipData(
                "shareMessage",
                new String[]{"text/plain"},
                new ClipData.Item(text));
        clipboard.setPrimaryClip(clip);
        ViewInflater.showToast(R.string.a2h, Toast.LENGTH_LONG);
    }

    /**
     * Builds a file Uri from the path and leaves conversion and the EXTRA_STREAM extra to
     * GenericFileProvider.putShareExtra with the given content type.
     */
    public static void attachFileStream(Context context, Intent shareIntent, String path, String contentType) {
        Uri contentUri = Uri.fromFile(new File(path));
        GenericFileProvider.putShareExtra(shareIntent, context, contentUri, Intent.EXTRA_STREAM, contentType);
    }

    /**
     * Paths whose file does not exist are skipped; each remaining file Uri is turned into a
     * content Uri by GenericFileProvider. Example: of [a.mp4, b.mp4] with only a.mp4 on disk, one
     * Uri is attached.
     */
    public static void attachFileList(Context context, Intent shareIntent, List<String> paths) {
        ArrayList<Uri> fileList = new ArrayList<>();
        for (String filePath : paths) {
            File file = new File(filePath);
            if (!file.exists()) {
                continue;
            }
            Uri contentUri = Uri.fromFile(file);
            contentUri = GenericFileProvider.toContentUri(context, contentUri);
            fileList.add(contentUri);
        }
        if (fileList.size() == 0) {
            return;
        }
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileList);
        shareIntent.setType("*/*");
    }






    /**
     * Ensures the cache is filled, then returns a new list of its entries with the "more" entry
     * removed by identity, so the cache itself is not changed.
     */
    public static List<ShareAppInfo> initShareTargetsExcludingMore(Context context) {
        initShareTargets(context);
        List<ShareAppInfo> targets = new ArrayList<>();
        if (CollectionUtils.isEmpty(sharedTargets)) {
            return targets;
        }

        for (ShareAppInfo info : sharedTargets) {
            if (info == moreTarget) {
                continue;
            }
            targets.add(info);
        }
        return targets;

    }

    /**
     * The file option lists differ only in MIME type; each uses fileSharePackages, so only those
     * apps appear.
     */
    public static List<ShareInfo> getVideoShareOptions(Context context) {
        return queryShareOptions(context, "video/*", fileSharePackages);
    }

    public static List<ShareInfo> getAudioShareOptions(Context context) {
        return queryShareOptions(context, "audio/*", fileSharePackages);
    }

    public static List<ShareInfo> getAllShareOptions(Context context) {
        return queryShareOptions(context, "*/*", fileSharePackages);
    }

    public static List<ShareInfo> getApkShareOptions(Context context) {
        return queryShareOptions(context, "application/vnd.android.package-archive", fileSharePackages);
    }

    /**
     * The two pseudo-packages "copy link" and "system share" always come last; the lookup methods
     * below match these same strings in their switch statements.
     */
    public static List<ShareInfo> getTextShareOptions(Context context) {
        List<ShareInfo> shareInfoList = queryShareOptions(context, "text/plain", textSharePackages);
        // As in queryShareOptions, the color goes to setIconRes, the drawable to setPosition and
        // the label to setTargetUrl.
        shareInfoList.add(new ShareInfo.Builder().setTitle("copy link")
                .setIconRes(getShareIconColor("copy link")).setPosition(getShareIconRes("copy link"))
                .setTargetUrl(getShareLabel(null, "copy link")).setExtras(new ShareAppInfo("copy link", "copy link"))
                .build());
        shareInfoList.add(new ShareInfo.Builder().setTitle("system share")
                .setIconRes(getShareIconColor("system share")).setPosition(getShareIconRes("system share"))
                .setTargetUrl(getShareLabel(null, "system share")).setExtras(new ShareAppInfo("system share", "system share"))
                .build());
        return shareInfoList;
    }

    /**
     * Unlike sortByPriority, only the listed packages are returned, in list order, and each gives
     * at most one entry: the first matching activity, after which break moves on to the next
     * package.
     */
    public static List<ShareInfo> queryShareOptions(Context context, String type, String[] packageNames) {
        List<ShareInfo> shareInfoList = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        List<ResolveInfo> activities = queryShareActivities(context, intent, false);
        for (String packageName : packageNames) {
            for (Iterator<ResolveInfo> iterator = activities.iterator(); iterator.hasNext(); ) {
                ResolveInfo resolveInfo = iterator.next();
                if (!resolveInfo.activityInfo.packageName.equals(packageName)) {
                    continue;
                }

                shareInfoList.add(new ShareInfo.Builder().setTitle(packageName)
                        .setIconRes(getShareIconColor(packageName)).setPosition(getShareIconRes(packageName))
                        .setTargetUrl(getShareLabel(resolveInfo, packageName)).setExtras(new ShareAppInfo(0, 0, resolveInfo))
                        .build());

                // Removing the used resolve keeps a package listed twice from matching the same
                // activity again.
                iterator.remove();

                break;
            }
        }
        return shareInfoList;
    }

    /**
     * Maps a package or pseudo-package to a color resource, falling back to R.color.i3, and
     * resolves it to a color int through the application resources.
     */
    public static int getShareIconColor(String packageName) {
        int res = R.color.i3;
        if (!TextUtils.isEmpty(packageName)) {
            switch (packageName) {
                case PackageName.FACEBOOK:
                case PackageName.FB_MESSENGER:
                    res = R.color.i7;
                    break;
                case PackageName.SMS:
                    res = R.color.i9;
                    break;
                case PackageName.BLUETOOTH_1:
                case PackageName.BLUETOOTH_2:
                    res = R.color.i4;
                    break;
                case "copy link":
                    res = R.color.i6;
                    break;
                case "system share":
                    res = R.color.ia;
                    break;
                case PackageName.WHATSAPP:
                    res = R.color.ib;
                    break;
                default:
                    break;
            }
        }
        // getColor(int) is the older single-argument form and applies no theme.
        return (PhoenixApplication.getInstance().getResources().getColor(res));
    }

    /**
     * Returns 0 for any package not in the switch, including an empty or null one.
     */
    public static int getShareIconRes(String packageName) {
        int res = 0;
        if (!TextUtils.isEmpty(packageName)) {
            switch (packageName) {
                case PackageName.FACEBOOK:
                case PackageName.FB_MESSENGER:
                    res = R.drawable.km;
                    break;
                case PackageName.SMS:
                    res = R.drawable.kn;
                    break;
                case PackageName.BLUETOOTH_1:
                case PackageName.BLUETOOTH_2:
                    res = R.drawable.kk;
                    break;
                case "copy link":
                    res = R.drawable.kl;
                    break;
                case "system share":
                    res = R.drawable.kp;
                    break;
                case PackageName.WHATSAPP:
                    res = R.drawable.kq;
                    break;
                default:
                    break;
            }
        }
        return res;
    }

    /**
     * The two pseudo-packages take fixed strings, and any other key falls back to the resolve's
     * own label. With no match and a null info the result is an empty string.
     */
    public static String getShareLabel(ResolveInfo info, String packageName) {
        String label = "";
        Context context = PhoenixApplication.getInstance();
        if (!TextUtils.isEmpty(packageName)) {
            switch (packageName) {
                case "copy link":
                    label = context.getResources().getString(R.string.a1p);
                    break;
                case "system share":
                    label = context.getResources().getString(R.string.a1o);
                    break;
                default:
                    break;
            }
        }
        if (TextUtils.isEmpty(label) && info != null) {
            label = info.loadLabel(context.getPackageManager()).toString();
        }
        return label;
    }

    // Orders the share targets by the saved history, keeps the own app within the first three
    // and puts the "more" entry at the fifth place
    public static List<ShareAppInfo> getOrderedShareTargets(Context context) {
        // Example: history [B, A] and targets A, B, C and com.alvatix.premium turn history into
        // [com.alvatix.premium, B, A, C]. The ordered list then comes out the same, with "more"
        // inserted at index 4.
        initShareTargets(context);
        // targets is the cache list itself and is only read here; orderedTargets is a new list.
        List<ShareAppInfo> targets = getShareTargets();
        // Packages are added straight into the list getHistory returns.
        List<String> history = ShareHistory.getHistory();
        HashMap<String, ShareAppInfo> shareinHistory = new HashMap<>();
        ShareAppInfo alvatix = null;
        ShareAppInfo more = null;
        for (ShareAppInfo target : targets) {
            // The "more" entry is recognised by its label res, not by identity, and kept out of
            // the history.
            if (target.labelRes == R.string.a1p) {
                more = target;
                continue;
            }
            String packageName = target.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }

            // com.alvatix.premium goes to the front of history only when absent; a package already
            // in history keeps its saved place. New other packages are appended.
            if ("com.alvatix.premium".equals(packageName)) {
                if (!history.contains(packageName)) {
                    history.add(0, packageName);
                }
                alvatix = target;
            } else {
                if (!history.contains(packageName)) {
                    history.add(packageName);
                }
            }
            // With two targets of the same package, the later one replaces the earlier in the map,
            // so each package appears once.
            shareinHistory.put(packageName, target);
        }
        List<ShareAppInfo> orderedTargets = new ArrayList<>();
        List<String> targetsPackageName = new ArrayList<>();

        // History entries with no current target, such as removed apps, are dropped here and so
        // from the saved history too.
        for (String packageName : history) {
            ShareAppInfo target = shareinHistory.get(packageName);
            if (target != null) {
                orderedTargets.add(target);
                targetsPackageName.add(packageName);
            }
        }
        // Example: ordered [A, B, C, D, com.alvatix.premium] has it at index 4, so it moves to
        // index 2, giving [A, B, com.alvatix.premium, C, D]; the package list is moved the same
        // way.
        if (alvatix != null && orderedTargets.indexOf(alvatix) > 2) {
            orderedTargets.remove(alvatix);
            orderedTargets.add(2, alvatix);
            targetsPackageName.remove("com.alvatix.premium");
            targetsPackageName.add(2, "com.alvatix.premium");
        }
        // Saved before "more" is inserted, so the history holds package names only; an empty
        // target cache saves an empty history.
        ShareHistory.save(targetsPackageName);
        if (more != null) {

                // With four or fewer targets, "more" is simply appended, e.g. at index 3 for three
                // targets.
                if (orderedTargets.size() > 4) {
                    orderedTargets.add(4, more);
                } else {
                    orderedTargets.add(more);
                }

        }
        return orderedTargets;
    }


}
