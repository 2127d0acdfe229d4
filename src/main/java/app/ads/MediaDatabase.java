/*
 * Defines the SQLite schema of the media library and converts between its media rows and
 * MediaInfo. onCreate makes three tables and seeds one playlist row per DefaultPlaylist.
 * readMediaInfo and toContentValues cover the same fourteen data columns, so a column added to the
 * table must be added to both and to MediaInfo. Media rows are keyed by path, entries link a
 * playlist id to a media row id, and LocalMediaLoader filters the media table by type.
 */
package app.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.alvatix.media.model.DefaultPlaylist;

/**
 * The media library in "media.db": media files, playlists and the entries that put a file in a
 * playlist. The default playlists are created with the file.
 */
public class MediaDatabase extends BaseSqliteHelper {
    public static final String TABLE_MEDIA = "media_file";
    public static final String TABLE_PLAYLIST = "playlist";
    public static final String TABLE_ITEM = "playlist_item";

    public static final String PATH = "path";
    public static final String MEDIA_TYPE = "media_type";
    public static final String TITLE = "title";
    public static final String ARTIST = "artist";
    public static final String ALBUM = "album";
    public static final String YEAR = "year";
    public static final String GENRE = "genre";
    public static final String DURATION = "duration";
    public static final String SIZE = "size";
    public static final String DATE_ADDED = "date_added";
    public static final String THUMBNAIL_URL = "thumbnail_url";
    public static final String SOURCE = "source";
    public static final String TASK_ID = "task_id";
    public static final String LAST_POSITION = "last_position";

    public static final String TYPE = "type";
    public static final String LIST_MODE = "list_mode";

    public static final String PLAYLIST_ID = "playlist_id";
    public static final String MEDIA_ID = "media_id";

    public MediaDatabase(Context context) {
        // Version 1; the null third argument means the default cursor factory.
        super(context, "media.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // path is UNIQUE, so one file can't have two rows, and inserting it again fails with a
        // constraint conflict. AUTOINCREMENT keeps ids from being reused after deletes, so entries
        // left pointing at a removed row never match a newer file.
        db.execSQL("CREATE TABLE " + TABLE_MEDIA + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + PATH + " TEXT UNIQUE NOT NULL, "
                + MEDIA_TYPE + " INTEGER NOT NULL DEFAULT 0, "
                + TITLE + " TEXT, "
                + ARTIST + " TEXT, "
                + ALBUM + " TEXT, "
                + YEAR + " INTEGER NOT NULL DEFAULT 0, "
                + GENRE + " TEXT, "
                + DURATION + " INTEGER NOT NULL DEFAULT 0, "
                + SIZE + " INTEGER NOT NULL DEFAULT 0, "
                + DATE_ADDED + " INTEGER NOT NULL DEFAULT 0, "
                + THUMBNAIL_URL + " TEXT, "
                + SOURCE + " TEXT, "
                + TASK_ID + " INTEGER NOT NULL DEFAULT 0, "
                + LAST_POSITION + " INTEGER NOT NULL DEFAULT 0)");
        // No AUTOINCREMENT: playlist ids are set explicitly from DefaultPlaylist below; list_mode
        // defaults to 1.
        db.execSQL("CREATE TABLE " + TABLE_PLAYLIST + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY, "
                + TYPE + " INTEGER NOT NULL, "
                + LIST_MODE + " INTEGER NOT NULL DEFAULT 1)");
        // The UNIQUE pair lets a file appear only once per playlist, but in any number of
        // playlists.
        db.execSQL("CREATE TABLE " + TABLE_ITEM + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + PLAYLIST_ID + " INTEGER NOT NULL, "
                + MEDIA_ID + " INTEGER NOT NULL, "
                + DATE_ADDED + " INTEGER NOT NULL DEFAULT 0, "
                + "UNIQUE (" + PLAYLIST_ID + ", " + MEDIA_ID + "))");
        // Runs only when the database file is first created, so every new library starts with the
        // default playlists.
        for (DefaultPlaylist playlist : DefaultPlaylist.values()) {
            ContentValues values = new ContentValues();
            values.put(BaseColumns._ID, playlist.getId());
            values.put(TYPE, playlist.getType());
            db.insert(TABLE_PLAYLIST, null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Reads the media columns of the current row of a query on the media table, or on the entries
     * joined with it (where the media row's id comes as media_id).
     */
    static MediaInfo readMediaInfo(Cursor cursor, String idColumn) {
        MediaInfo info = new MediaInfo();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so the
        // query must select every column read here.
        info.id = cursor.getLong(cursor.getColumnIndexOrThrow(idColumn));
        info.path = cursor.getString(cursor.getColumnIndexOrThrow(PATH));
        info.mediaType = cursor.getInt(cursor.getColumnIndexOrThrow(MEDIA_TYPE));
        info.title = cursor.getString(cursor.getColumnIndexOrThrow(TITLE));
        info.artist = cursor.getString(cursor.getColumnIndexOrThrow(ARTIST));
        info.album = cursor.getString(cursor.getColumnIndexOrThrow(ALBUM));
        info.year = cursor.getLong(cursor.getColumnIndexOrThrow(YEAR));
        info.genre = cursor.getString(cursor.getColumnIndexOrThrow(GENRE));
        info.duration = cursor.getLong(cursor.getColumnIndexOrThrow(DURATION));
        info.size = cursor.getLong(cursor.getColumnIndexOrThrow(SIZE));
        info.dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(DATE_ADDED));
        info.thumbnailUrl = cursor.getString(cursor.getColumnIndexOrThrow(THUMBNAIL_URL));
        info.source = cursor.getString(cursor.getColumnIndexOrThrow(SOURCE));
        info.taskId = cursor.getLong(cursor.getColumnIndexOrThrow(TASK_ID));
        info.lastPosition = cursor.getLong(cursor.getColumnIndexOrThrow(LAST_POSITION));
        return info;
    }

    static ContentValues toContentValues(MediaInfo info) {
        // Leaves out the id, so an insert gets a fresh id from AUTOINCREMENT and an update keeps
        // the row's id.
        ContentValues values = new ContentValues();
        values.put(PATH, info.path);
        values.put(MEDIA_TYPE, info.mediaType);
        values.put(TITLE, info.title);
        values.put(ARTIST, info.artist);
        values.put(ALBUM, info.album);
        values.put(YEAR, info.year);
        values.put(GENRE, info.genre);
        values.put(DURATION, info.duration);
        values.put(SIZE, info.size);
        values.put(DATE_ADDED, info.dateAdded);
        values.put(THUMBNAIL_URL, info.thumbnailUrl);
        values.put(SOURCE, info.source);
        values.put(TASK_ID, info.taskId);
        values.put(LAST_POSITION, info.lastPosition);
        return values;
    }
}
