/*
 * Row model for the play history table, one object per played video. It is written with
 * toContentValues and filled from a query row with onReadFromDatabase. A new item takes the device
 * udid and the current time as its timestamp, and PlayHistoryDatabase sorts and trims rows by that
 * timestamp. The nested Schema class holds the table and column names plus the create and drop SQL
 * that PlayHistoryDatabase runs.
 */
package app.ads;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.alvatix.exoplayer.impl.VideoDetailInfo;
import com.alvatix.premium.app.PhoenixApplication;
import com.brarofen.base.storage.DBObject;
import com.brarofen.base.utils.TextUtil;

/**
 * Model for table 'tbl_play_history' which records each play action user performs.
 */
public class PlayHistoryItem extends DBObject {

    private String key;
    private String udid;
    private String url;
    private String videoId;
    private String title;
    private String cover;
    /**
     * Parsed from the formatted duration text and cast to int. The controller multiplies it by
     * 1000 both when formatting it and when computing progress.
     */
    private int duration;
    /**
     * The three positions start at -1, the same default the columns get in CREATE_TABLE and in
     * PlayHistoryDatabase.onUpgrade, so rows written before those columns existed read back like
     * items that never set them.
     */
    private long startPosition = -1;
    private long endPosition = -1;
    /**
     * Read by the controller's progress percentage; nothing in this class sets it apart from
     * reading a row.
     */
    private long playedPosition = -1;
    private long viewCount;
    private String author;
    private String creatorId;
    private String snaplistId;
    /**
     * Set when the object is built, so re-adding a video stamps it with the new time and moves it
     * to the top of the newest-first list. onReadFromDatabase overwrites it with the stored value.
     */
    private long timestamp = System.currentTimeMillis();

    public PlayHistoryItem() {
        // Runs for items that are about to be filled from the database too; onReadFromDatabase
        // then replaces this udid with the stored one.
        String udid = DeviceInfo.getUdid(PhoenixApplication.getAppContext());
        setUdid(udid);
    }

    public PlayHistoryItem(VideoDetailInfo info) {
        this();
        setAuthor(info.author);
        setTitle(info.title);
        // A null or empty duration is parsed as "00:00", and the controller skips the progress
        // division when the duration is 0.
        String duration = info.duration;
        setDuration((int) TextUtil.parseFormatTimeForSeconds(
                TextUtils.isEmpty(duration) ? "00:00" : duration));
        setViewCount(info.viewCount);
        setCreatorId(info.creatorId);
        setCover(info.cover);
        setSnaplistId(info.snaplistId);
        setUrl(info.url);
        setVideoId(info.videoId);
        // playedPosition is not taken from the info, so it stays -1 unless set afterwards, and
        // timestamp stays at construction time.
        setStartPosition(info.startPosition);
        setEndPosition(info.endPosition);
    }

    /**
     * Leaves out the row id, so SQLite assigns one on every insert, and leaves out key. A null url
     * or title breaks the NOT NULL constraints, which makes PlayHistoryDatabase.insert return
     * false.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(PlayHistoryItem.Schema.COLUMN_UDID, getUdid());
        contentValues.put(PlayHistoryItem.Schema.COLUMN_URL, getUrl());
        contentValues.put(PlayHistoryItem.Schema.COLUMN_VIDEO_ID, getVideoId());
        contentValues.put(PlayHistoryItem.Schema.COLUMN_TITLE, getTitle());
        contentValues.put(PlayHistoryItem.Schema.COLUMN_COVER, getCover());
        contentValues.put(PlayHistoryItem.Schema.COLUMN_DURATION, getDuration());
        contentValues.put(PlayHistoryItem.Schema.COLUMN_VIEW_COUNT, getViewCount());
        contentValues.put(PlayHistoryItem.Schema.COLUMN_AUTHOR, getAuthor());
        contentValues.put(PlayHistoryItem.Schema.COLUMN_CREATOR_ID, getCreatorId());
        contentValues.put(PlayHistoryItem.Schema.COLUMN_SNAPLIST_ID, getSnaplistId());
        contentValues.put(PlayHistoryItem.Schema.COLUMN_TIMESTAMP, getTimestamp());
        contentValues.put(PlayHistoryItem.Schema.START_POSITION, getStartPosition());
        contentValues.put(PlayHistoryItem.Schema.END_POSITION, getEndPosition());
        contentValues.put(PlayHistoryItem.Schema.PLAYED_POSITION, getPlayedPosition());
        return contentValues;
    }

    @Override
    public void onReadFromDatabase(Cursor cursor) {
        // Columns are looked up by name, so their order in the query does not matter, but every
        // column must exist, as it does at schema version 3.
        super.onReadFromDatabase(cursor);
        setUdid(cursor.getString(cursor.getColumnIndex(Schema.COLUMN_UDID)));
        setVideoId(cursor.getString(cursor.getColumnIndex(Schema.COLUMN_VIDEO_ID)));
        setUrl(cursor.getString(cursor.getColumnIndex(Schema.COLUMN_URL)));
        setTitle(cursor.getString(cursor.getColumnIndex(Schema.COLUMN_TITLE)));
        setCover(cursor.getString(cursor.getColumnIndex(Schema.COLUMN_COVER)));
        setDuration(cursor.getInt(cursor.getColumnIndex(Schema.COLUMN_DURATION)));
        setViewCount(cursor.getLong(cursor.getColumnIndex(Schema.COLUMN_VIEW_COUNT)));
        setAuthor(cursor.getString(cursor.getColumnIndex(Schema.COLUMN_AUTHOR)));
        setCreatorId(cursor.getString(cursor.getColumnIndex(Schema.COLUMN_CREATOR_ID)));
        setSnaplistId(cursor.getString(cursor.getColumnIndex(Schema.COLUMN_SNAPLIST_ID)));
        setTimestamp(cursor.getLong(cursor.getColumnIndex(Schema.COLUMN_TIMESTAMP)));
        setStartPosition(cursor.getLong(cursor.getColumnIndex(Schema.START_POSITION)));
        setEndPosition(cursor.getLong(cursor.getColumnIndex(Schema.END_POSITION)));
        setPlayedPosition(cursor.getLong(cursor.getColumnIndex(Schema.PLAYED_POSITION)));
    }

    /**
     * Writes the inherited id; PlayHistoryDatabase.insert calls it with the id that SQLite
     * returned.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getViewCount() {
        return viewCount;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getSnaplistId() {
        return snaplistId;
    }

    public void setSnaplistId(String snaplistId) {
        this.snaplistId = snaplistId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public long getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(long endPosition) {
        this.endPosition = endPosition;
    }

    public long getPlayedPosition() {
        return playedPosition;
    }

    public void setPlayedPosition(long playedPosition) {
        this.playedPosition = playedPosition;
    }

    @Override
    public String toString() {
        // Used for the debug log in PlayHistoryControllerImpl.add; it includes key, which is never
        // stored.
        return "PlayHistory{" +
                "key='" + key + '\'' +
                ", udid='" + udid + '\'' +
                ", url='" + url + '\'' +
                ", videoId='" + videoId + '\'' +
                ", title='" + title + '\'' +
                ", cover='" + cover + '\'' +
                ", duration=" + duration +
                ", startPosition=" + startPosition +
                ", endPosition=" + endPosition +
                ", playedPosition=" + playedPosition +
                ", viewCount=" + viewCount +
                ", author='" + author + '\'' +
                ", creatorId='" + creatorId + '\'' +
                ", snaplistId='" + snaplistId + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }

    /**
     * Column names and SQL for the table; _ID comes from BaseColumns and becomes the autoincrement
     * primary key.
     */
    public static class Schema implements BaseColumns {

        public static final String TABLE_NAME = "tbl_play_history";

        public static final String COLUMN_UDID = "udid";
        public static final String COLUMN_URL = "url";
        public static final String COLUMN_VIDEO_ID = "video_id";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_COVER = "cover";
        public static final String COLUMN_DURATION = "duration";
        public static final String COLUMN_VIEW_COUNT = "view_count";
        public static final String COLUMN_AUTHOR = "author";
        public static final String COLUMN_CREATOR_ID = "creator_id";
        public static final String COLUMN_SNAPLIST_ID = "snaplist_id";
        public static final String COLUMN_TIMESTAMP = "timestamp";
        /**
         * These three are the columns that PlayHistoryDatabase.onUpgrade adds to tables from
         * versions 1 and 2.
         */
        public static final String START_POSITION = "start_position";
        public static final String END_POSITION = "end_position";
        public static final String PLAYED_POSITION = "played_position";


        /**
         * Placeholders are filled in argument order, so a new column needs a clause here and its
         * name at the same position in the list below. url is UNIQUE, which lets the replace in
         * PlayHistoryDatabase.insert overwrite a video's earlier record. udid, url, title,
         * duration, view count and timestamp are NOT NULL.
         */
        public static final String CREATE_TABLE = String.format("CREATE TABLE %s(" +
                        "%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "%s VARCHAR NOT NULL," +
                        "%s TEXT UNIQUE NOT NULL," +
                        "%s VARCHAR," +
                        "%s VARCHAR NOT NULL," +
                        "%s TEXT," +
                        "%s INTEGER NOT NULL," +
                        "%s INTEGER NOT NULL," +
                        "%s VARCHAR," +
                        "%s VARCHAR," +
                        "%s VARCHAR," +
                        "%s INTEGER NOT NULL," +
                        "%s INTEGER NOT NULL DEFAULT -1," +
                        "%s INTEGER NOT NULL DEFAULT -1," +
                        "%s INTEGER NOT NULL DEFAULT -1)",
                TABLE_NAME,
                _ID,
                COLUMN_UDID,
                COLUMN_URL,
                COLUMN_VIDEO_ID,
                COLUMN_TITLE,
                COLUMN_COVER,
                COLUMN_DURATION,
                COLUMN_VIEW_COUNT,
                COLUMN_AUTHOR,
                COLUMN_CREATOR_ID,
                COLUMN_SNAPLIST_ID,
                COLUMN_TIMESTAMP,
                START_POSITION,
                END_POSITION,
                PLAYED_POSITION);

        /**
         * Used only by onDowngrade, which recreates the table right afterwards.
         */
        public static final String DROP_TABLE = String.format("DROP TABLE IF EXISTS %s", TABLE_NAME);
    }
}
