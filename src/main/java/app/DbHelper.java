/*
 * Thin SQLite wrapper for two tables of pending log uploads. Both tables are keyed by a unique
 * path column. ReportRecord and CheckWrapper convert themselves to and from rows through
 * onAddToDatabase and onReadFromDatabase. open() must run first, because every other method uses
 * the db field it sets.
 */
package app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

import app.ads.CheckWrapper;
import app.ads.ReportRecord;

/**
 * The slog database: report records (log files waiting for upload, keyed by path) and check
 * records (log files, or the logcat folder, waiting for their upload check).
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "slog.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_REPORT = "report_record";
    private static final String TABLE_CHECK = "check_record";
    private static final String LOGCAT_TAG = "logcat";

    /**
     * Null until open(). Any query or write before open() throws a NullPointerException.
     */
    private SQLiteDatabase db;

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE path constraint is what lets insertWithOnConflict with CONFLICT_REPLACE
        // replace by path. In SQLite, rows with a NULL path never conflict with each other, which
        // is why the path-less logcat record has its own guard in insertLogcatCheck.
        db.execSQL("CREATE TABLE " + TABLE_REPORT + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " path TEXT UNIQUE, tag TEXT, url TEXT, add_time INTEGER, retry_count INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_CHECK + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " path TEXT UNIQUE, tag TEXT, url TEXT, add_time INTEGER, next_check INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change simply discards every pending report and check, then rebuilds the
        // empty tables.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REPORT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHECK);
        onCreate(db);
    }

    public void open() {
        db = getWritableDatabase();
    }

    /** Replaces any record of the same path; returns the row id, -1 on failure. */
    public long insertReport(ReportRecord record) {
        ContentValues values = new ContentValues();
        record.onAddToDatabase(values);
        // CONFLICT_REPLACE deletes the clashing row and inserts a fresh one, so the record gets a
        // new _id rather than keeping the old one.
        return db.insertWithOnConflict(TABLE_REPORT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean updateReport(ReportRecord record) {
        ContentValues values = new ContentValues();
        record.onAddToDatabase(values);
        // Matches by path and returns false when no row has that path, since this method never
        // inserts.
        return db.update(TABLE_REPORT, values, "path = ?", new String[] {record.path}) > 0;
    }

    public void deleteReport(ReportRecord record) {
        db.delete(TABLE_REPORT, "path = ?", new String[] {record.path});
    }

    public void deleteReportByTag(String tag) {
        db.delete(TABLE_REPORT, "tag = ?", new String[] {tag});
    }

    public List<ReportRecord> getAllReports() {
        List<ReportRecord> records = new ArrayList<>();
        // Sorted by add_time ascending, so the oldest pending report comes first.
        Cursor cursor = db.query(TABLE_REPORT, null, null, null, null, null, "add_time");
        try {
            while (cursor.moveToNext()) {
                ReportRecord record = new ReportRecord();
                record.onReadFromDatabase(cursor);
                records.add(record);
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    /** Replaces any record of the same path; returns the row id, -1 on failure. */
    public long insertCheck(CheckWrapper checkWrapper) {
        ContentValues values = new ContentValues();
        checkWrapper.onAddToDatabase(values);
        return db.insertWithOnConflict(TABLE_CHECK, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Adds the one logcat check record, unless it is there already. */
    public void insertLogcatCheck() {
        // Check-then-insert with no transaction: two concurrent callers could both find nothing
        // and add two logcat rows, since a NULL path never trips UNIQUE.
        if (getCheckByTag(LOGCAT_TAG) == null) {
            insertCheck(new CheckWrapper(LOGCAT_TAG));
        }
    }

    public boolean updateCheck(CheckWrapper checkWrapper) {
        ContentValues values = new ContentValues();
        checkWrapper.onAddToDatabase(values);
        return db.update(TABLE_CHECK, values, "path = ?", new String[] {checkWrapper.path}) > 0;
    }

    public boolean updateLogcatCheck(CheckWrapper checkWrapper) {
        ContentValues values = new ContentValues();
        checkWrapper.onAddToDatabase(values);
        // Updates every row with the logcat tag, whatever path the given wrapper carries.
        return db.update(TABLE_CHECK, values, "tag = ?", new String[] {LOGCAT_TAG}) > 0;
    }

    /** By path; a record without a path (the logcat one) by its tag. */
    public void deleteCheck(CheckWrapper checkWrapper) {
        if (checkWrapper.path == null) {
            // A plain path = ? test never matches a NULL path in SQL, so a path-less record must
            // be matched by its tag together with IS NULL.
            db.delete(TABLE_CHECK, "tag = ? AND path IS NULL", new String[] {checkWrapper.tag});
        } else {
            db.delete(TABLE_CHECK, "path = ?", new String[] {checkWrapper.path});
        }
    }

    public CheckWrapper getCheck(String path) {
        return queryFirstCheck("path = ?", new String[] {path}, null);
    }

    /** The newest record of the tag. */
    public CheckWrapper getCheckByTag(String tag) {
        // add_time DESC with limit 1 returns the newest record of that tag.
        return queryFirstCheck("tag = ?", new String[] {tag}, "add_time DESC");
    }

    public List<CheckWrapper> getAllChecks() {
        return queryChecks(null, null, "add_time", null);
    }

    /** The oldest extract record whose check is due. */
    public CheckWrapper getValidCheck() {
        // Skips the logcat and youtubeDataAdapter tags, and keeps rows whose next_check time in
        // milliseconds is not after now. add_time ascending then picks the oldest of the due rows.
        return queryFirstCheck("tag NOT IN (?, ?) AND next_check <= ?",
                new String[] {LOGCAT_TAG, "youtubeDataAdapter", String.valueOf(System.currentTimeMillis())},
                "add_time");
    }

    private CheckWrapper queryFirstCheck(String selection, String[] args, String orderBy) {
        // Limit "1" keeps SQLite from reading more than one row. An empty result gives null.
        List<CheckWrapper> checks = queryChecks(selection, args, orderBy, "1");
        return checks.isEmpty() ? null : checks.get(0);
    }

    /**
     * A null selection and null args return every row. A null orderBy or limit leaves that clause
     * out.
     */
    private List<CheckWrapper> queryChecks(String selection, String[] args, String orderBy, String limit) {
        List<CheckWrapper> checks = new ArrayList<>();
        Cursor cursor = db.query(TABLE_CHECK, null, selection, args, null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                CheckWrapper checkWrapper = new CheckWrapper();
                checkWrapper.onReadFromDatabase(cursor);
                checks.add(checkWrapper);
            }
        } finally {
            cursor.close();
        }
        return checks;
    }
}
