/*
 * Opens a media or other file described by an OpenMediaFileAction carried in an intent.
 * handleIntent unpacks the action, fills in a missing path and media type, and hands it to
 * dispatchMedia. dispatchMedia sends audio and video through tryPlayWithPackage and playMedia to
 * the default player, or to OpenMediaDialog, and sends other files to FileOpener. playMedia is
 * also public, so callers can start playback directly with a chosen package, and each successful
 * open through it is recorded in LocalMediaLoader.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.mobiu.browser.R;
import com.alvatix.extractor.pluginlib.utils.MediaUtil;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.action.OpenMediaFileAction;
import com.alvatix.premium.configs.Config;
import com.alvatix.premium.log.ReportPropertyBuilder;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.FileUtil;

import java.io.File;

public abstract class MediaFileOpener {
    public static final String TAG = "iym";

    public static void handleIntent(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = null;
        // Reading extras can throw when the bundle cannot be unparcelled. Those failures are
        // reported with the intent's URI form and then treated like a missing bundle.
        try {
            bundle = intent.getExtras();
        } catch (IllegalArgumentException e) {
            reportIntentError(intent);
            ProductionEnv.throwExceptForDebugging(e);
        } catch (NullPointerException e2) {
            reportIntentError(intent);
            ProductionEnv.throwExceptForDebugging(e2);
        }
        if (bundle == null) {
            return;
        }
        OpenMediaFileAction openMediaFileAction = (OpenMediaFileAction) bundle.getParcelable("open_media_param");
        if (openMediaFileAction == null) {
            return;
        }
        // A URI without a path gets its path from MediaManager. A path that is still null becomes
        // an empty string, so the extension lookup and later calls never receive null.
        if (!TextUtils.isEmpty(openMediaFileAction.mediaUri) && TextUtils.isEmpty(openMediaFileAction.filePath)) {
            openMediaFileAction.filePath = MediaManager.getEntryPath(openMediaFileAction.mediaUri);
        }
        if (openMediaFileAction.filePath == null) {
            openMediaFileAction.filePath = "";
        }
        String ext = FileUtil.getFileExtension(openMediaFileAction.filePath);
        // The media type reported by MediaManager for the URI takes precedence: 2 maps to AUDIO
        // and 3 to VIDEO. Any other value, including the -1 kept when there is no URI, falls back
        // to the extension, so "clip.mp4" with no URI is typed from "mp4".
        int mediaType = -1;
        if (!TextUtils.isEmpty(openMediaFileAction.mediaUri)) {
            mediaType = MediaManager.getMediaType(openMediaFileAction.mediaUri);
        }
        if (mediaType == 2) {
            openMediaFileAction.mediaType = MediaUtil.MediaType.AUDIO;
        } else if (mediaType == 3) {
            openMediaFileAction.mediaType = MediaUtil.MediaType.VIDEO;
        } else {
            openMediaFileAction.mediaType = MediaUtil.getMediaType(ext);
        }
        dispatchMedia(context, openMediaFileAction);
    }

    private static void reportIntentError(Intent intent) {
        String intentString = null;
        try {
            intentString = intent.toUri(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing is reported when the intent cannot be turned into a string.
        if (!TextUtils.isEmpty(intentString)) {
            Analytics.getInstance().report(new ReportPropertyBuilder()
                    .setEventName("AppError")
                    .setAction("MediaPlayHelper")
                    .setProperty("error", intentString));
        }
    }

    private static void dispatchMedia(Context context, OpenMediaFileAction param) {
        if (param.mediaType == MediaUtil.MediaType.VIDEO || param.mediaType == MediaUtil.MediaType.AUDIO) {
            boolean isVideo;
            // A video opened with the PLAY_AS_MUSIC origin counts as audio, so the audio default
            // player and the audio MIME type are used for it.
            if (param.mediaType == MediaUtil.MediaType.VIDEO && param.from != OpenMediaFileAction.From.PLAY_AS_MUSIC) {
                isVideo = true;
            } else {
                isVideo = false;
            }
            // Unless skipped, and only when MusicAnalytics is available, the default player is
            // tried: the built-in one until another is chosen in OpenMediaDialog. On failure, or
            // in every other case, OpenMediaDialog offers the players.
            if (!param.skipDefaultPlayer) {
                if (MusicAnalytics.isAvailable()) {
                    if (TextUtils.isEmpty(Config.getDefaultPlayerPackage(isVideo))) {
                        Config.setDefaultPlayer(isVideo, context.getString(
                                R.string.a34), "alvatix.builtin.player");
                    }
                    if (tryPlayWithPackage(context, param.filePath, param.mediaUri, isVideo, param.from)) {
                        return;
                    }
                }
            }
            // Reached when the default player was skipped, unavailable, not installed or failed.
            // The dialog gets the same path, URI, kind and origin.
            OpenMediaDialog.open(context, param.filePath, param.mediaUri, isVideo, param.from, null);
            return;
        }
        // Non-media files open through FileOpener with the path's file name and the action's
        // content type. The open is recorded only if it succeeded and the path is not empty.
        if (FileOpener.open(param.filePath, FileUtil.getFileName(param.filePath), param.contentType)) {
            if (!TextUtils.isEmpty(param.filePath)) {
                LocalMediaLoader.getInstance().onMediaOpened(param.filePath);
            }
        }
    }

    public static boolean playMedia(Context context, String packageName, String path, String position, boolean isVideo, OpenMediaFileAction.From source) {
        boolean success;
        // Usage is recorded before the attempt, so a failed start still counts for this package.
        new PlayerUsageRecorder(context.getApplicationContext(), null).record(isVideo, packageName);
        // The built-in player is recognised by its fixed package key. Audio opened from a
        // notification goes into the popup. PLAY_AS_MUSIC wins over everything else, then a
        // non-empty position wins over the plain file path; the position is the media URI when
        // called from tryPlayWithPackage.
        if (TextUtils.equals(packageName, "alvatix.builtin.player")) {
            boolean intoPopup = false;
            if (source == OpenMediaFileAction.From.NOTIFICATION && !isVideo) {
                intoPopup = true;
            }
            if (source == OpenMediaFileAction.From.PLAY_AS_MUSIC) {
                success = MusicAnalytics.playAsMusic(path);
            } else if (!TextUtils.isEmpty(position)) {
                success = MusicAnalytics.playByUri(position, intoPopup);
            } else {
                success = MusicAnalytics.playFile(path, intoPopup);
            }
        } else {
            String action;
            if (isVideo) {
                action = "start_play_video";
            } else {
                action = "start_play_audio";
            }
            // External players get a VIEW intent aimed at their package, with a file URI and a
            // generic video or audio MIME type. FLAG_ACTIVITY_NEW_TASK lets the start work when
            // the context is not an Activity, and the start-position extra carries the action name
            // with its prefix stripped by ClickReporter.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.putExtra("app_start_pos", ClickReporter.stripStartPrefix(action));
            intent.setPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(path)), isVideo ? "video/*" : "audio/*");
            success = NavigationManager.safeStartActivity(context, intent);
            recordExternalPlay(path, isVideo, packageName);
            ClickReporter.reportClick(action, packageName);
        }
        // Only a successful start marks the path as opened.
        if (success) {
            LocalMediaLoader.getInstance().onMediaOpened(path);
        }
        return success;
    }

    private static boolean tryPlayWithPackage(Context context, String path, String position, boolean isVideo, OpenMediaFileAction.From source) {
        // An empty path never tries the default player, so the caller falls back to
        // OpenMediaDialog.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String packageName = Config.getDefaultPlayerPackage(isVideo);
        // With the built-in player as default, a file it cannot play returns false instead of
        // being sent to it. An external default must be installed; otherwise false is returned as
        // well.
        if (Config.isBuiltinPlayerDefault(isVideo) && !MediaUtil.isBuiltinPlayable(path)) {
            return false;
        }
        if (Config.isBuiltinPlayerDefault(isVideo) || (!TextUtils.isEmpty(packageName) && AppInstallChecker.isInstalled(context, packageName))) {
            return playMedia(context, packageName, path, position, isVideo, source);
        }
        return false;
    }

    private static void recordExternalPlay(String filePath, boolean isVideo, String pkg) {
        if (!TextUtils.isEmpty(filePath)) {
            return;
        }
    }
}
