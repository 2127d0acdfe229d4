/*
 * SQLite helper for the play history table at schema version 3. It creates the table from
 * PlayHistoryItem.Schema and upgrades older versions column by column. It also offers
 * insert-or-replace, newest-first paging, row counting and trimming to the newest N rows.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvatix.util.ProductionEnv;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryDatabase extends BaseSqliteHelper {

    public PlayHistoryDatabase(Context context) {
        super(context, "user.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(PlayHistoryItem.Schema.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades are cumulative. A version 1 database gets both position columns and then the
        // played position column; a version 2 database gets only the latter. The -1 defaults match
        // CREATE_TABLE and PlayHistoryItem's field defaults.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE " + PlayHistoryItem.Schema.TABLE_NAME + " ADD COLUMN " +
                    PlayHistoryItem.Schema.START_POSITION + " INTEGER NOT NULL DEFAULT -1");
            db.execSQL("ALTER TABLE " + PlayHistoryItem.Schema.TABLE_NAME + " ADD COLUMN " +
                    PlayHistoryItem.Schema.END_POSITION + " INTEGER NOT NULL DEFAULT -1");
        }
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE " + PlayHistoryItem.Schema.TABLE_NAME + " ADD COLUMN " +
                    PlayHistoryItem.Schema.PLAYED_POSITION + " INTEGER NOT NULL DEFAULT -1");
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade drops the table with all its history, then recreates it with the current
        // schema.
        db.execSQL(PlayHistoryItem.Schema.DROP_TABLE);
        onCreate(db);
    }

    public boolean insert(PlayHistoryItem item) {
        ContentValues values = item.toContentValues();
        // replace removes any row with the same unique url before inserting, so the item gets a
        // fresh id, which is written back into it. A result of -1 means the write failed.
        long id = getWritableDatabase().replace(PlayHistoryItem.Schema.TABLE_NAME, null, values);
        if (id != -1) {
            item.setId(id);
            return true;
        }
        return false;
    }

    public List<PlayHistoryItem> queryPage(int index, int pageSize) {
        // Rows come newest first by timestamp. The limit clause is "offset,count": index 3 with
        // page size 10 gives "20,10", which is rows 21 to 30.
        Cursor cursor = getReadableDatabase().query(PlayHistoryItem.Schema.TABLE_NAME,
                null, null, null, null, null,
                PlayHistoryItem.Schema.COLUMN_TIMESTAMP + " DESC", (index - 1) * pageSize + "," + pageSize);
        try {
            List<PlayHistoryItem> historyItems = new ArrayList<>();
            while (cursor.moveToNext()) {
                PlayHistoryItem item = new PlayHistoryItem();
                item.onReadFromDatabase(cursor);
                historyItems.add(item);
            }
            return historyItems;
        } finally {
            cursor.close();
        }
    }

    public int count() {
        Cursor cursor = getReadableDatabase().rawQuery(
                String.format("SELECT COUNT(*) FROM %s", PlayHistoryItem.Schema.TABLE_NAME), null);
        try {
            // An empty cursor counts as 0. A query failure returns -1, which a caller comparing
            // against a positive limit treats as below it.
            if (!cursor.moveToFirst()) {
                return 0;
            }
            return cursor.getInt(0);
        } catch (Exception e) {
            ProductionEnv.throwExceptForDebugging(e);
            return -1;
        } finally {
            cursor.close();
        }
    }

    @SuppressLint("DefaultLocale")
    public int deleteOldest(int newestCount) {
        // Deletes every row whose id is not among the newestCount rows with the latest timestamps,
        // and returns how many rows were deleted.
        return getWritableDatabase().delete(PlayHistoryItem.Schema.TABLE_NAME, String.format("%s NOT IN (SELECT %s FROM %s ORDER BY %s DESC LIMIT ?)",
                PlayHistoryItem.Schema._ID, PlayHistoryItem.Schema._ID, PlayHistoryItem.Schema.TABLE_NAME,
                PlayHistoryItem.Schema.COLUMN_TIMESTAMP), new String[]{String.valueOf(newestCount)});
    }
}
