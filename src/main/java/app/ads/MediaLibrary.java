package app.ads;

import com.alvatix.taskManager.datasets.TaskInfo;

/**
 * Blocking facade over the media store. In MediaLibraryImpl the void methods start background work
 * and return before it completes.
 */
public interface MediaLibrary {
    String getTitle(String str);

    int queryCount(String oldPath, String newPath);

    @Deprecated
    void clearAll();

    int getMediaId(String path);

    void refreshAll();

    void updateStatus(long playlistId, int status);

    void updateSizeById(long taskId, long size);

    void insertTask(TaskInfo taskInfo);

    void updateMediaTitle(String path, long id);

    void deleteByPath(String str);

    void updateTaskId(String path, long taskId);

    /**
     * In MediaLibraryImpl, passing true leaves the disk untouched and only removes records.
     */
    boolean deleteFile(String path, boolean deleteFile);

    void removeByPath(String path);
}
