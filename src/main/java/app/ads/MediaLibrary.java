/*
 * Operations on the local media library, keyed by file paths, entry ids and playlist ids.
 * MediaLibraryImpl implements it over a MediaRepository, and MediaManager forwards its static
 * calls to it.
 */
package app.ads;

import com.alvatix.taskManager.datasets.TaskInfo;

public interface MediaLibrary {
    String getEntryPath(String entryId);

    int updatePath(String oldPath, String newPath);

    @Deprecated
    void clearAll();

    int getMediaType(String path);

    void refreshAll();

    void updateListMode(long playlistId, int status);

    void addToPlaylist(long mediaId, long playlistId);

    void insertTask(TaskInfo taskInfo);

    void addPathToPlaylist(String path, long playlistId);

    void refreshTags(String str);

    void updateLastPosition(String entryId, long positionMs);

    boolean deleteFile(String path, boolean deleteFile);

    void removeById(String itemId);
}
