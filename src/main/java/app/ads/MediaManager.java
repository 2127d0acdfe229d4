/*
 * Static entry point to a single MediaLibraryImpl created when the class loads; most methods
 * forward their arguments unchanged. deleteFile adds directory handling: for a directory, it first
 * deletes every media file found below it, then the directory itself. buildMetadata turns a
 * MediaInfo into a MediaMetadataCompat builder.
 */
package app.ads;

import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alvatix.taskManager.datasets.TaskInfo;

import java.io.File;
import java.util.List;

public final class MediaManager {
    private static MediaLibrary library = new MediaLibraryImpl();

    public static void updateLastPosition(String entryId, long positionMs) {
        library.updateLastPosition(entryId, positionMs);
    }

    public static void clearAll() {
        library.clearAll();
    }

    public static void updateListMode(long playlistId, int status) {
        library.updateListMode(playlistId, status);
    }

    public static String getEntryPath(String entryId) {
        return library.getEntryPath(entryId);
    }

    public static int getMediaType(String path) {
        return library.getMediaType(path);
    }

    public static void removeById(String path) {
        library.removeById(path);
    }

    public static boolean deleteFile(String path, boolean deleteFile) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            // Each audio or video file found recursively goes to the library first with the same
            // flag, so those rows are handled before the directory's own entry; other files below
            // the directory are not visited one by one.
            List<File> mediaFiles = MediaFileScanner2.listMediaFiles(file);
            if (mediaFiles != null) {
                for (File mediaFile : mediaFiles) {
                    if (mediaFile != null) {
                        library.deleteFile(mediaFile.getAbsolutePath(), deleteFile);
                    }
                }
            }
        }
        // The last call handles the given path itself, file or directory, and only its result is
        // returned; results for the files inside are discarded.
        return library.deleteFile(path, deleteFile);
    }

    /**
     * The entry (its media id) failed to play. The failure is reported by the player
     * (MusicAnalytics.logPlayError); the library keeps the entry as it is.
     */
    public static void markPlayFailed(String mediaId) {
        Log.w("media", "play failed: " + mediaId);
    }

    public static void refreshAll() {
        library.refreshAll();
    }

    public static void addToPlaylist(long mediaId, long playlistId) {
        library.addToPlaylist(mediaId, playlistId);
    }

    public static void addPathToPlaylist(String path, long playlistId) {
        library.addPathToPlaylist(path, playlistId);
    }

    public static void insertTask(TaskInfo taskInfo) {
        library.insertTask(taskInfo);
    }

    public static void refreshTags(String path) {
        library.refreshTags(path);
    }

    public static int updatePath(String oldPath, String newPath) {
        return library.updatePath(oldPath, newPath);
    }

    public static MediaMetadataCompat.Builder buildMetadata(MediaInfo mediaInfo) {
        if (mediaInfo == null) {
            // Null input gives a null builder, so callers must check before calling build.
            return null;
        }
        // The android.media.metadata keys are written as literal strings equal to
        // MediaMetadataCompat's key constants; the media id is the numeric id as text, so 12
        // becomes "12".
        return new MediaMetadataCompat.Builder()
                .putString("android.media.metadata.TITLE", mediaInfo.getTitle())
                .putString("android.media.metadata.ARTIST", mediaInfo.getArtist())
                .putString("android.media.metadata.ALBUM", mediaInfo.getAlbum())
                .putLong("android.media.metadata.YEAR", mediaInfo.getYear())
                .putString("android.media.metadata.GENRE", mediaInfo.getGenre())
                .putString("android.media.metadata.ALBUM_ART_URI", mediaInfo.getAlbumArtUri())
                .putString("com.alvatix.metadata.PROVIDER_ID", mediaInfo.getProviderId())
                .putString("com.alvatix.metadata.PROVIDER_NAME", mediaInfo.getProviderName())
                .putString("com.alvatix.metadata.PROVIDER_URI", mediaInfo.getProviderUri())
                .putString("android.media.metadata.MEDIA_ID", String.valueOf(mediaInfo.getId()));
    }
}
