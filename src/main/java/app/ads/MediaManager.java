package app.ads;

import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alvatix.taskManager.datasets.TaskInfo;

import java.io.File;
import java.util.List;

/**
 * Static front for one shared MediaLibraryImpl, created when this class loads.
 */
public final class MediaManager {
    private static MediaLibrary library = new MediaLibraryImpl();

    public static void updateTaskId(String path, long taskId) {
        library.updateTaskId(path, taskId);
    }

    public static void clearAll() {
        library.clearAll();
    }

    public static void updateStatus(long playlistId, int status) {
        library.updateStatus(playlistId, status);
    }

    public static String getTitle(String path) {
        return library.getTitle(path);
    }

    public static int getMediaId(String path) {
        return library.getMediaId(path);
    }

    public static void removeByPath(String path) {
        library.removeByPath(path);
    }

    /**
     * A null or empty path returns true and does nothing. For a directory, every media file found
     * beneath it is removed first, and their individual results are ignored. Only the result for
     * the directory itself is returned.
     */
    public static boolean deleteFile(String path, boolean deleteFile) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            List<File> mediaFiles = MediaFileScanner2.listMediaFiles(file);
            if (mediaFiles != null) {
                for (File mediaFile : mediaFiles) {
                    if (mediaFile != null) {
                        library.deleteFile(mediaFile.getAbsolutePath(), deleteFile);
                    }
                }
            }
        }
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

    public static void updateSizeById(long taskId, long size) {
        library.updateSizeById(taskId, size);
    }

    public static void updateMediaTitle(String path, long id) {
        library.updateMediaTitle(path, id);
    }

    public static void insertTask(TaskInfo taskInfo) {
        library.insertTask(taskInfo);
    }

    public static void deleteByPath(String path) {
        library.deleteByPath(path);
    }

    /**
     * Repoints the records from oldPath to newPath and returns the number of updated rows, or 0
     * when no result is emitted.
     */
    public static int queryCount(String oldPath, String newPath) {
        return library.queryCount(oldPath, newPath);
    }

    /**
     * Returns null for null input. The media id is always the text form of getId(), e.g. 7 becomes
     * "7". The provider keys are app-specific, while the rest match MediaMetadataCompat's standard
     * keys.
     */
    public static MediaMetadataCompat.Builder buildMetadata(MediaInfo mediaInfo) {
        if (mediaInfo == null) {
            return null;
        }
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
