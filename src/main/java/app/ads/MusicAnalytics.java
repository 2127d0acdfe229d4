/*
 * Resolves a file path or a library id to a media-library entry and hands it to the matching
 * player. Type 2 goes to PlayerService as music and type 3 to the full-screen video activity.
 * Paths are first inserted into the repository and added to a default playlist, and the players
 * receive the playlist entry id as text. Every repository call blocks the calling thread until its
 * first value arrives and falls back to a default when none comes. logPlayError only sends a
 * report and plays nothing.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alvatix.media.model.DefaultPlaylist;
import com.alvatix.premium.activity.VideoPlayerFullScreenActivity;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.log.ReportPropertyBuilder;
import com.alvatix.premium.service.PlayerService;

/**
 * The app's own player, as MediaFileOpener and PlayerService reach it: it plays a file or an entry
 * of the media library, music in PlayerService and video in VideoPlayerFullScreenActivity, and
 * reports what fails to play.
 */
public final class MusicAnalytics {
    private MusicAnalytics() {
    }

    /**
     * The built-in player is there when the app declares its player service.
     */
    public static boolean isAvailable() {
        Context context = PhoenixApplication.getAppContext();
        // resolveService returns null when no matching service is declared for this package, so
        // the answer depends on the manifest, not on whether the service is running.
        return context.getPackageManager().resolveService(new Intent(context, PlayerService.class),
                PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    public static boolean isBuiltinPlayerEnabled() {
        return isAvailable();
    }

    /**
     * Plays the file, which joins the library (all audios or all videos) first when it is new.
     */
    public static boolean playFile(String path, boolean intoPopup) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        MediaRepository repository = getRepository();
        long mediaId = repository.insertPath(path).toBlocking().firstOrDefault(-1L);
        MediaInfo info = repository.queryMediaInfo(mediaId).toBlocking().firstOrDefault(null);
        // A missing MediaInfo gives type 0, which returns false below like any type other than 2
        // or 3.
        int type = info == null ? 0 : info.getMediaType();
        if (type != 2 && type != 3) {
            return false;
        }
        // The playlist follows the detected type, so a video path joins all videos and plays as
        // video; playAsMusic is the way to force audio.
        DefaultPlaylist playlist = type == 2 ? DefaultPlaylist.ALL_AUDIOS : DefaultPlaylist.ALL_VIDEOS;
        Long entryId = repository.addToPlaylist(mediaId, playlist.getId()).toBlocking().firstOrDefault(-1L);
        // play receives the playlist entry id as text, not the media id.
        return play(String.valueOf(entryId), type);
    }

    /**
     * Plays the library entry whose id is given as text.
     */
    public static boolean playByUri(String uri, boolean intoPopup) {
        // Only all-digit ids pass, so parseLong cannot fail on format here, though a digit string
        // too long for a long would still throw.
        if (TextUtils.isEmpty(uri) || !TextUtils.isDigitsOnly(uri)) {
            return false;
        }
        // An entry with no known type gets 0, which play rejects.
        int type = getRepository().getMediaType(Long.parseLong(uri)).toBlocking().firstOrDefault(0);
        return play(uri, type);
    }

    /**
     * Plays the file, a video too, in the music player: it joins all audios for that.
     */
    public static boolean playAsMusic(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        MediaRepository repository = getRepository();
        long mediaId = repository.insertPath(path).toBlocking().firstOrDefault(-1L);
        // A failed insert is caught here by the id check, before anything is added to a playlist.
        if (mediaId <= 0) {
            return false;
        }
        Long entryId = repository.addToPlaylist(mediaId, DefaultPlaylist.ALL_AUDIOS.getId()).toBlocking().firstOrDefault(-1L);
        // Type 2 is passed whatever the file really is, so a video file plays in the music
        // service.
        return play(String.valueOf(entryId), 2);
    }

    public static void logPlayError(boolean isMusic, String path, MediaInfo mediaInfo, String error) {
        // The title is null when no MediaInfo is given; the action tells a music failure from a
        // video one.
        new ReportPropertyBuilder().setEventName("Play").setAction(isMusic ? "music_play_error" : "video_play_error")
                .setProperty("file_path", path)
                .setProperty("title", mediaInfo == null ? null : mediaInfo.getTitle())
                .setProperty("error", error)
                .reportEvent();
    }

    /**
     * Returns true as soon as the player has been started; whether playback then succeeds is not
     * known here.
     */
    private static boolean play(String entryId, int mediaType) {
        Context context = PhoenixApplication.getAppContext();
        if (mediaType == 2) {
            PlayerService.playMusic(context, entryId);
            return true;
        }
        if (mediaType == 3) {
            VideoPlayerFullScreenActivity.start(context, entryId);
            return true;
        }
        return false;
    }

    private static MediaRepository getRepository() {
        // The repository is fetched from the application's component on every call, with the
        // component cast to MediaComponent.
        return ((MediaComponent) ComponentLocator.getComponent(PhoenixApplication.getAppContext())).getMediaRepository();
    }
}
