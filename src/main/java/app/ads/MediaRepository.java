package app.ads;

import android.database.Cursor;

import com.alvatix.taskManager.datasets.TaskInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Media store operations, each returned as an RxJava 1 Observable. Callers choose the scheduler
 * and subscriber.
 */
public interface MediaRepository {
    Observable<LocalVideoInfoWrapper> queryMediaFile(long id);

    Observable<Boolean> refreshTags(String path);

    Observable<Integer> deleteById(long id);

    Observable<Integer> deleteByPath(String filePath);

    Observable<Integer> updateListMode(long id, int state);

    Observable<MediaInfo> queryMediaInfo(long id);

    /**
     * MediaLibraryImpl passes (media id, playlist id) here from addToPlaylist, and (new path row
     * id, playlist id) from addPathToPlaylist.
     */
    Observable<Long> addToPlaylist(long mediaId, long playlistId);

    Observable<Playlist> queryFileInfo(long id, long sizeTaskId, String filePath, String fileName);

    Observable<Integer> updateMetadata(long id, List<Map<String, String>> metaMap);

    Observable<LocalVideoInfoWrapper> insertOrUpdate(long id, MediaInfo media);

    Observable<Long> insertFromTask(TaskInfo task);

    Observable<String> getTitleByPath(String path);

    /**
     * MediaLibraryImpl.updatePath passes the old file path as the first argument and treats the
     * emitted value as the count of updated rows.
     */
    Observable<Integer> updatePath(String oldPath, String newPath);

    Observable<Cursor> queryCursor(String selection, String... selectionArgs);

    Observable<Integer> insertAll(Collection<MediaInfo> mediaInfos);

    Observable<Integer> updateLastPosition(long id, long size);

    Observable<Long> insertEntry(long id, long fileSize, String filePath, String fileName);

    Observable<Long> insertPath(String path);

    Observable<Playlist> queryFileById(long videoId);

    Observable<MediaInfo> queryMediaInfoByPath(String path);

    Observable<String> getFilePath(String path);

    Observable<Integer> deleteByTask(long id);

    Observable<String> getEntryPath(String entryId);

    Observable<Integer> deleteAll(List<Long> idList);

    Observable<Playlist> queryPlaylist(long path);

    /**
     * MediaLibraryImpl.getMediaType returns this emitted value directly, or 0 when there is none.
     */
    Observable<Integer> getMediaType(long playlistId);
}
