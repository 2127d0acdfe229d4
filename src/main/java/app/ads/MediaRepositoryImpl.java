package app.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.alvatix.media.model.DefaultPlaylist;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.brarofen.base.utils.RxBus;
import com.miterix.download.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The media library kept in SQLite (MediaDatabase). Each call runs its query when subscribed, on
 * the subscriber's thread, and emits one value, or none where a "none" is said. A change that a
 * list shows sends RxBus event 9 with the playlist id, or Long.MAX_VALUE when any list may change.
 *
 * The callers (MediaLibraryImpl, the lists, the player) use several methods under names that say
 * something else; each method below says what its callers ask of it. An "entry" is a row of a
 * playlist; its id as text is the media id of the lists and the player queue.
 */
public class MediaRepositoryImpl implements MediaRepository {
    private static final String ENTRY_QUERY = "SELECT i." + BaseColumns._ID + " AS entry_id, i."
            + MediaDatabase.MEDIA_ID + ", i." + MediaDatabase.PLAYLIST_ID + ", m.* FROM "
            + MediaDatabase.TABLE_ITEM + " i JOIN " + MediaDatabase.TABLE_MEDIA + " m ON m."
            + BaseColumns._ID + " = i." + MediaDatabase.MEDIA_ID;
    private static final String[] LIST_ORDER = {
            "i." + MediaDatabase.DATE_ADDED + " ASC",
            "i." + MediaDatabase.DATE_ADDED + " DESC",
            "m." + MediaDatabase.TITLE + " COLLATE NOCASE DESC",
            "m." + MediaDatabase.TITLE + " COLLATE NOCASE ASC"};

    private final MediaDatabase database;

    public MediaRepositoryImpl(Context context) {
        this.database = new MediaDatabase(context);
    }

    /**
     * The entry with this id.
     */
    @Override
    public Observable<LocalVideoInfoWrapper> queryMediaFile(final long id) {
        return Observable.fromCallable(new Callable<LocalVideoInfoWrapper>() {
            @Override
            public LocalVideoInfoWrapper call() {
                return findEntry(String.valueOf(id));
            }
        }).filter(NOT_NULL);
    }

    /**
     * Reads the tags of the file again into its row, after they were edited; emits whether the
     * file has a row.
     */
    @Override
    public Observable<Boolean> refreshTags(final String path) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MediaInfo stored = findByPath(path);
                if (stored == null) {
                    return false;
                }
                MediaInfo info = MediaInfo.fromFile(new File(path));
                ContentValues values = new ContentValues();
                values.put(MediaDatabase.TITLE, info.title);
                values.put(MediaDatabase.ARTIST, info.artist);
                values.put(MediaDatabase.ALBUM, info.album);
                values.put(MediaDatabase.YEAR, info.year);
                values.put(MediaDatabase.GENRE, info.genre);
                values.put(MediaDatabase.SIZE, info.size);
                update(MediaDatabase.TABLE_MEDIA, values, stored.id);
                notifyChanged(Long.MAX_VALUE);
                return true;
            }
        });
    }

    /**
     * Removes the entry with this id from its playlist.
     */
    @Override
    public Observable<Integer> deleteById(final long id) {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return deleteEntries(BaseColumns._ID + " = ?", new String[]{String.valueOf(id)});
            }
        });
    }

    /**
     * Removes the file at this path from the library, with its entries.
     */
    @Override
    public Observable<Integer> deleteByPath(final String filePath) {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return deleteMedia(MediaDatabase.PATH + " = ?", new String[]{filePath});
            }
        });
    }

    /**
     * Sets the list mode of a playlist (ListView.saveItemPosition): 0 oldest first, 1 newest
     * first, 2 names Z to A, 3 names A to Z.
     */
    @Override
    public Observable<Integer> updateListMode(final long id, final int state) {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                ContentValues values = new ContentValues();
                values.put(MediaDatabase.LIST_MODE, state);
                int count = update(MediaDatabase.TABLE_PLAYLIST, values, id);
                notifyChanged(id);
                return count;
            }
        });
    }

    /**
     * The media file with this id.
     */
    @Override
    public Observable<MediaInfo> queryMediaInfo(final long id) {
        return Observable.fromCallable(new Callable<MediaInfo>() {
            @Override
            public MediaInfo call() {
                return queryMedia(BaseColumns._ID + " = ?", new String[]{String.valueOf(id)});
            }
        }).filter(NOT_NULL);
    }

    /**
     * Puts the media file id into the playlist sizeTaskId; emits the entry id, also when the file
     * was there already.
     */
    @Override
    public Observable<Long> addToPlaylist(final long id, final long sizeTaskId) {
        return Observable.fromCallable(new Callable<Long>() {
            @Override
            public Long call() {
                return addEntry(id, sizeTaskId, System.currentTimeMillis());
            }
        });
    }

    /**
     * One list of the entries of playlist id whose file lies in a folder named filePath, and of
     * playlist sizeTaskId whose file lies in a folder named fileName.
     */
    @Override
    public Observable<Playlist> queryFileInfo(final long id, final long sizeTaskId, final String filePath, final String fileName) {
        return Observable.fromCallable(new Callable<Playlist>() {
            @Override
            public Playlist call() {
                String where = "i." + MediaDatabase.PLAYLIST_ID + " = ? AND m." + MediaDatabase.PATH + " LIKE ?";
                List<LocalVideoInfoWrapper> items = queryEntries(where,
                        new String[]{String.valueOf(id), "%/" + filePath + "/%"}, null);
                items.addAll(queryEntries(where,
                        new String[]{String.valueOf(sizeTaskId), "%/" + fileName + "/%"}, null));
                return new Playlist(0, 0, items);
            }
        });
    }

    /**
     * Imports entries of the old library into playlist id: each map gives "path",
     * "lastPlayingPos" and "dateAdded". Files that are gone are left out; emits how many came in.
     */
    @Override
    public Observable<Integer> updateMetadata(final long id, final List<Map<String, String>> metaMap) {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                int count = 0;
                for (Map<String, String> meta : metaMap) {
                    String path = meta.get("path");
                    if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                        continue;
                    }
                    long mediaId = insertFile(path);
                    ContentValues values = new ContentValues();
                    values.put(MediaDatabase.LAST_POSITION, parseLong(meta.get("lastPlayingPos")));
                    update(MediaDatabase.TABLE_MEDIA, values, mediaId);
                    addEntry(mediaId, id, parseLong(meta.get("dateAdded")));
                    count++;
                }
                return count;
            }
        });
    }

    /**
     * Stores the media file (by its path) and puts it into the playlist id; emits the entry.
     */
    @Override
    public Observable<LocalVideoInfoWrapper> insertOrUpdate(final long id, final MediaInfo media) {
        return Observable.fromCallable(new Callable<LocalVideoInfoWrapper>() {
            @Override
            public LocalVideoInfoWrapper call() {
                long mediaId = saveMedia(media);
                long entryId = addEntry(mediaId, id, System.currentTimeMillis());
                return findEntry(String.valueOf(entryId));
            }
        }).filter(NOT_NULL);
    }

    /**
     * Adds the file of a finished download to the library and to all audios or all videos; emits
     * the media file id, or nothing for a task that is no audio or video.
     */
    @Override
    public Observable<Long> insertFromTask(final TaskInfo task) {
        return Observable.fromCallable(new Callable<Long>() {
            @Override
            public Long call() {
                String path = task.getFilePath();
                if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                    return null;
                }
                MediaInfo info = MediaInfo.fromFile(new File(path));
                if (task.contentType == DownloadInfo.ContentType.AUDIO) {
                    info.mediaType = 2;
                } else if (task.contentType == DownloadInfo.ContentType.VIDEO) {
                    info.mediaType = 3;
                }
                if (info.mediaType != 2 && info.mediaType != 3) {
                    return null;
                }
                if (!TextUtils.isEmpty(task.title)) {
                    info.title = task.title;
                }
                if (TextUtils.isEmpty(info.artist)) {
                    info.artist = task.artist;
                }
                if (TextUtils.isEmpty(info.album)) {
                    info.album = task.album;
                }
                if (info.duration <= 0) {
                    info.duration = task.duration;
                }
                info.thumbnailUrl = TextUtils.isEmpty(task.coverUrl) ? task.thumbnailUrl : task.coverUrl;
                info.source = task.url;
                info.taskId = task.id;
                long mediaId = saveMedia(info);
                addEntry(mediaId, defaultPlaylistOf(info.mediaType), System.currentTimeMillis());
                return mediaId;
            }
        }).filter(NOT_NULL);
    }

    /**
     * The file path of the entry whose id is given as text (MediaManager.getEntryPath).
     */
    @Override
    public Observable<String> getEntryPath(final String entryId) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                LocalVideoInfoWrapper entry = findEntry(entryId);
                return entry == null ? null : entry.getMediaInfo().getPath();
            }
        }).filter(NOT_NULL);
    }

    /**
     * The title of the stored file at this path.
     */
    @Override
    public Observable<String> getTitleByPath(final String path) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                MediaInfo info = findByPath(path);
                return info == null ? null : info.getTitle();
            }
        }).filter(NOT_NULL);
    }

    /**
     * Moves the records of the file at oldPath to newPath; emits the rows changed.
     */
    @Override
    public Observable<Integer> updatePath(final String oldPath, final String newPath) {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                ContentValues values = new ContentValues();
                values.put(MediaDatabase.PATH, newPath);
                int count = database.getWritableDatabase().update(MediaDatabase.TABLE_MEDIA, values,
                        MediaDatabase.PATH + " = ?", new String[]{oldPath});
                if (count > 0) {
                    notifyChanged(Long.MAX_VALUE);
                }
                return count;
            }
        });
    }

    @Override
    public Observable<Cursor> queryCursor(final String selection, final String... selectionArgs) {
        return Observable.fromCallable(new Callable<Cursor>() {
            @Override
            public Cursor call() {
                return database.getReadableDatabase().query(MediaDatabase.TABLE_MEDIA, null, selection,
                        selectionArgs, null, null, null);
            }
        });
    }

    /**
     * Adds the files that are not in the library yet, each to all audios or all videos; emits how
     * many were new.
     */
    @Override
    public Observable<Integer> insertAll(final Collection<MediaInfo> mediaInfos) {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                int count = 0;
                for (MediaInfo info : mediaInfos) {
                    if (findByPath(info.path) != null) {
                        continue;
                    }
                    long mediaId = saveMedia(info);
                    addEntry(mediaId, defaultPlaylistOf(info.mediaType), info.dateAdded);
                    count++;
                }
                return count;
            }
        });
    }

    /**
     * Remembers where the playing of the entry id stopped (MediaManager.updateLastPosition, called by
     * the player with the position in ms).
     */
    @Override
    public Observable<Integer> updateLastPosition(final long id, final long size) {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                LocalVideoInfoWrapper entry = findEntry(String.valueOf(id));
                if (entry == null) {
                    return 0;
                }
                ContentValues values = new ContentValues();
                values.put(MediaDatabase.LAST_POSITION, size);
                int count = update(MediaDatabase.TABLE_MEDIA, values, entry.getMediaInfo().getId());
                // The player's queue carries the positions: it is rebuilt with the new one.
                notifyChanged(Long.MAX_VALUE);
                return count;
            }
        });
    }

    /**
     * Stores the file at filePath, fileSize bytes long and named fileName, in the playlist id;
     * emits the entry id.
     */
    @Override
    public Observable<Long> insertEntry(final long id, final long fileSize, final String filePath, final String fileName) {
        return Observable.fromCallable(new Callable<Long>() {
            @Override
            public Long call() {
                MediaInfo info = MediaInfo.fromFile(new File(filePath));
                info.size = fileSize;
                info.title = fileName;
                return addEntry(saveMedia(info), id, System.currentTimeMillis());
            }
        });
    }

    /**
     * The id of the file at this path, which is stored first when it is new.
     */
    @Override
    public Observable<Long> insertPath(final String path) {
        return Observable.fromCallable(new Callable<Long>() {
            @Override
            public Long call() {
                return insertFile(path);
            }
        });
    }

    /**
     * The playlist that holds the entry videoId.
     */
    @Override
    public Observable<Playlist> queryFileById(final long videoId) {
        return Observable.fromCallable(new Callable<Playlist>() {
            @Override
            public Playlist call() {
                Cursor cursor = database.getReadableDatabase().query(MediaDatabase.TABLE_ITEM,
                        new String[]{MediaDatabase.PLAYLIST_ID}, BaseColumns._ID + " = ?",
                        new String[]{String.valueOf(videoId)}, null, null, null);
                try {
                    return cursor.moveToFirst() ? loadPlaylist(cursor.getLong(0)) : null;
                } finally {
                    cursor.close();
                }
            }
        }).filter(NOT_NULL);
    }

    /**
     * The stored file at this path, or the file read from disk when it is not stored (its id is
     * then 0); nothing when there is no such file.
     */
    @Override
    public Observable<MediaInfo> queryMediaInfoByPath(final String path) {
        return Observable.fromCallable(new Callable<MediaInfo>() {
            @Override
            public MediaInfo call() {
                MediaInfo info = findByPath(path);
                if (info == null && !TextUtils.isEmpty(path) && new File(path).isFile()) {
                    info = MediaInfo.fromFile(new File(path));
                }
                return info;
            }
        }).filter(NOT_NULL);
    }

    /**
     * The file path of the entry whose id is given as text.
     */
    @Override
    public Observable<String> getFilePath(String path) {
        return getEntryPath(path);
    }

    /**
     * Removes the files that the download task id brought, with their entries.
     */
    @Override
    public Observable<Integer> deleteByTask(final long id) {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return deleteMedia(MediaDatabase.TASK_ID + " = ?", new String[]{String.valueOf(id)});
            }
        });
    }

    /**
     * Removes these entries from their playlists.
     */
    @Override
    public Observable<Integer> deleteAll(final List<Long> idList) {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                int count = 0;
                for (Long id : idList) {
                    count += deleteEntries(BaseColumns._ID + " = ?", new String[]{String.valueOf(id)});
                }
                return count;
            }
        });
    }

    /**
     * The playlist with this id and its entries, in its list mode.
     */
    @Override
    public Observable<Playlist> queryPlaylist(final long path) {
        return Observable.fromCallable(new Callable<Playlist>() {
            @Override
            public Playlist call() {
                return loadPlaylist(path);
            }
        }).filter(NOT_NULL);
    }

    /**
     * The media type of the entry playlistId (2 audio, 3 video), or 0 without such an entry
     * (MediaManager.getMediaType).
     */
    @Override
    public Observable<Integer> getMediaType(final long playlistId) {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                LocalVideoInfoWrapper entry = findEntry(String.valueOf(playlistId));
                return entry == null ? 0 : entry.getMediaInfo().getMediaType();
            }
        });
    }

    private Playlist loadPlaylist(long playlistId) {
        Cursor cursor = database.getReadableDatabase().query(MediaDatabase.TABLE_PLAYLIST,
                new String[]{MediaDatabase.TYPE, MediaDatabase.LIST_MODE}, BaseColumns._ID + " = ?",
                new String[]{String.valueOf(playlistId)}, null, null, null);
        int type;
        int listMode;
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            type = cursor.getInt(0);
            listMode = cursor.getInt(1);
        } finally {
            cursor.close();
        }
        String order = LIST_ORDER[listMode >= 0 && listMode < LIST_ORDER.length ? listMode : 1];
        return new Playlist(playlistId, type, queryEntries("i." + MediaDatabase.PLAYLIST_ID + " = ?",
                new String[]{String.valueOf(playlistId)}, order));
    }

    private List<LocalVideoInfoWrapper> queryEntries(String where, String[] args, String order) {
        String sql = ENTRY_QUERY + " WHERE " + where + (order == null ? "" : " ORDER BY " + order);
        Cursor cursor = database.getReadableDatabase().rawQuery(sql, args);
        List<LocalVideoInfoWrapper> items = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                items.add(new LocalVideoInfoWrapper(cursor.getLong(cursor.getColumnIndexOrThrow("entry_id")),
                        MediaDatabase.readMediaInfo(cursor, MediaDatabase.MEDIA_ID)));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    private LocalVideoInfoWrapper findEntry(String entryId) {
        if (TextUtils.isEmpty(entryId) || !TextUtils.isDigitsOnly(entryId)) {
            return null;
        }
        List<LocalVideoInfoWrapper> items = queryEntries("i." + BaseColumns._ID + " = ?", new String[]{entryId}, null);
        return items.isEmpty() ? null : items.get(0);
    }

    private MediaInfo queryMedia(String where, String[] args) {
        Cursor cursor = database.getReadableDatabase().query(MediaDatabase.TABLE_MEDIA, null, where, args,
                null, null, null);
        try {
            return cursor.moveToFirst() ? MediaDatabase.readMediaInfo(cursor, BaseColumns._ID) : null;
        } finally {
            cursor.close();
        }
    }

    private MediaInfo findByPath(String path) {
        return TextUtils.isEmpty(path) ? null : queryMedia(MediaDatabase.PATH + " = ?", new String[]{path});
    }

    private long insertFile(String path) {
        MediaInfo stored = findByPath(path);
        return stored != null ? stored.id : saveMedia(MediaInfo.fromFile(new File(path)));
    }

    /**
     * Stores the file, or updates the row of its path; returns the row id.
     */
    private long saveMedia(MediaInfo info) {
        if (info.dateAdded <= 0) {
            info.dateAdded = System.currentTimeMillis();
        }
        MediaInfo stored = findByPath(info.path);
        ContentValues values = MediaDatabase.toContentValues(info);
        if (stored != null) {
            values.remove(MediaDatabase.DATE_ADDED);
            values.remove(MediaDatabase.LAST_POSITION);
            update(MediaDatabase.TABLE_MEDIA, values, stored.id);
            info.id = stored.id;
        } else {
            info.id = database.getWritableDatabase().insert(MediaDatabase.TABLE_MEDIA, null, values);
        }
        return info.id;
    }

    private long addEntry(long mediaId, long playlistId, long dateAdded) {
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MediaDatabase.PLAYLIST_ID, playlistId);
        values.put(MediaDatabase.MEDIA_ID, mediaId);
        values.put(MediaDatabase.DATE_ADDED, dateAdded > 0 ? dateAdded : System.currentTimeMillis());
        long entryId = db.insertWithOnConflict(MediaDatabase.TABLE_ITEM, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        if (entryId == -1) {
            Cursor cursor = db.query(MediaDatabase.TABLE_ITEM, new String[]{BaseColumns._ID},
                    MediaDatabase.PLAYLIST_ID + " = ? AND " + MediaDatabase.MEDIA_ID + " = ?",
                    new String[]{String.valueOf(playlistId), String.valueOf(mediaId)}, null, null, null);
            try {
                entryId = cursor.moveToFirst() ? cursor.getLong(0) : -1;
            } finally {
                cursor.close();
            }
        } else {
            notifyChanged(playlistId);
        }
        return entryId;
    }

    private int deleteEntries(String where, String[] args) {
        int count = database.getWritableDatabase().delete(MediaDatabase.TABLE_ITEM, where, args);
        if (count > 0) {
            notifyChanged(Long.MAX_VALUE);
        }
        return count;
    }

    private int deleteMedia(String where, String[] args) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.delete(MediaDatabase.TABLE_ITEM, MediaDatabase.MEDIA_ID + " IN (SELECT " + BaseColumns._ID
                + " FROM " + MediaDatabase.TABLE_MEDIA + " WHERE " + where + ")", args);
        int count = db.delete(MediaDatabase.TABLE_MEDIA, where, args);
        if (count > 0) {
            notifyChanged(Long.MAX_VALUE);
        }
        return count;
    }

    private int update(String table, ContentValues values, long id) {
        return database.getWritableDatabase().update(table, values, BaseColumns._ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    private static long defaultPlaylistOf(int mediaType) {
        return (mediaType == 2 ? DefaultPlaylist.ALL_AUDIOS : DefaultPlaylist.ALL_VIDEOS).getId();
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void notifyChanged(long playlistId) {
        RxBus.getInstance().send(new RxBus.Event(9, Long.valueOf(playlistId)));
    }

    private static final rx.functions.Func1<Object, Boolean> NOT_NULL = new rx.functions.Func1<Object, Boolean>() {
        @Override
        public Boolean call(Object value) {
            return value != null;
        }
    };
}
