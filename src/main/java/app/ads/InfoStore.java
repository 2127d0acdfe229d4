/*
 * Keeps download records in one SQLite table through a process-wide singleton: createInfo inserts,
 * update rewrites a row from a TaskRecord, prepareRemoval deletes the files and the row, and the
 * getters and queryInfos all read through query, which maps each row back into a TaskRecord.
 * toValues and query are the two places that map fields to columns, so a new column must be added
 * to both and to onCreate.
 */
package app.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.brarofen.download.rpc.DownloadConstants;
import com.brarofen.download.rpc.InnerDownloadFilter;
import com.brarofen.download.rpc.InnerDownloadRequest;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The stored downloads of DownloadTaskManager, one row of downloads.db each, kept across
 * restarts.
 */
public class InfoStore extends SQLiteOpenHelper {
    private static final String TABLE = "downloads";
    /**
     * Created lazily under the class lock in getInstance and held for the life of the process.
     */
    private static InfoStore instance;

    private InfoStore(Context context) {
        super(context, "downloads.db", null, 1);
    }

    public static synchronized InfoStore getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the singleton never holds on to an activity.
            instance = new InfoStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Headers are stored as JSON text and booleans as integers of 0 or 1; see toValues and
        // query.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, recordKey TEXT,"
                + " name TEXT, url TEXT, alias TEXT, localPath TEXT, contentType TEXT, totalBytes INTEGER,"
                + " downloadedBytes INTEGER, createTime INTEGER, resumable INTEGER, visible INTEGER,"
                + " status INTEGER, extras TEXT, headers TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores a new download as CREATED. An empty request key falls back to the url.
     */
    public TaskRecord createInfo(InnerDownloadRequest request) {
        TaskRecord record = new TaskRecord();
        // The key is the value getInfoByKey looks up, so with an empty key the url becomes that
        // value.
        record.key = TextUtils.isEmpty(request.key) ? request.url : request.key;
        record.url = request.url;
        record.setLocalPath(request.localPath);
        // Without a name, the file name of localPath is used, for example video.mp4 for a path
        // ending in /video.mp4.
        record.name = TextUtils.isEmpty(request.name) ? new File(request.localPath).getName() : request.name;
        record.contentType = request.contentType;
        record.visible = request.visible;
        record.headers = request.headers;
        record.createTime = System.currentTimeMillis();
        record.setStatus(DownloadConstants.STATUS_CREATED);
        // insert returns the new row id, or -1 on failure, in which case null is returned.
        record.id = getWritableDatabase().insert(TABLE, null, toValues(record));
        return record.id < 0 ? null : record;
    }

    public void update(TaskRecord record) {
        // Every column is rewritten from the record, matched by id; a record with no row changes
        // nothing.
        getWritableDatabase().update(TABLE, toValues(record), "id=?", new String[]{String.valueOf(record.id)});
    }

    /**
     * Deletes the download's files and its row. False when there was no row.
     */
    public boolean prepareRemoval(long id) {
        TaskRecord record = getInfoById(id);
        if (record == null) {
            return false;
        }
        // The temp file is always deleted; the final file is deleted only when the download did
        // not succeed, so finished files stay on disk.
        new File(record.getTempPath()).delete();
        if (record.getStatus() != DownloadConstants.STATUS_SUCCESS) {
            new File(record.getLocalPath()).delete();
        }
        return getWritableDatabase().delete(TABLE, "id=?", new String[]{String.valueOf(id)}) > 0;
    }

    public TaskRecord getInfoById(long id) {
        List<TaskRecord> records = query("id=?", new String[]{String.valueOf(id)}, null, null);
        return records.isEmpty() ? null : records.get(0);
    }

    /**
     * The newest download stored under the key.
     */
    public TaskRecord getInfoByKey(String key) {
        // Ids autoincrement, so id DESC with a limit of 1 picks the latest insert for the key.
        List<TaskRecord> records = query("recordKey=?", new String[]{key}, "id DESC", "1");
        return records.isEmpty() ? null : records.get(0);
    }

    /**
     * A limit of 0 returns every match; a null orderBy orders by id.
     */
    public List<TaskRecord> queryInfos(InnerDownloadFilter filter, int offset, int limit, String orderBy, boolean asc) {
        String selection = null;
        String[] args = null;
        List<Integer> statuses = filter.getStatuses();
        // A null or empty status list leaves selection null, so all rows match.
        if (statuses != null && !statuses.isEmpty()) {
            StringBuilder sb = new StringBuilder("status IN (");
            args = new String[statuses.size()];
            for (int i = 0; i < args.length; i++) {
                // One ? per status keeps the values out of the SQL text; for example, two statuses
                // give status IN (?,?).
                sb.append(i == 0 ? "?" : ",?");
                args[i] = String.valueOf(statuses.get(i));
            }
            selection = sb.append(")").toString();
        }
        // orderBy is joined into the SQL as given, with ASC or DESC appended.
        String order = (orderBy == null ? "id" : orderBy) + (asc ? " ASC" : " DESC");
        // This is SQLite's offset,limit form: offset 20 and limit 10 give "20,10", which skips 20
        // rows and returns 10; with no limit, the offset is ignored.
        String range = limit > 0 ? offset + "," + limit : null;
        return query(selection, args, order, range);
    }

    private List<TaskRecord> query(String selection, String[] args, String orderBy, String limit) {
        List<TaskRecord> records = new ArrayList<>();
        // Null columns ask for every column, which the loop then reads by name.
        Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, orderBy, limit);
        try {
            while (c.moveToNext()) {
                TaskRecord record = new TaskRecord();
                record.id = c.getLong(c.getColumnIndexOrThrow("id"));
                record.key = c.getString(c.getColumnIndexOrThrow("recordKey"));
                record.name = c.getString(c.getColumnIndexOrThrow("name"));
                record.url = c.getString(c.getColumnIndexOrThrow("url"));
                record.alias = c.getString(c.getColumnIndexOrThrow("alias"));
                record.setLocalPath(c.getString(c.getColumnIndexOrThrow("localPath")));
                record.contentType = c.getString(c.getColumnIndexOrThrow("contentType"));
                record.totalBytes = c.getLong(c.getColumnIndexOrThrow("totalBytes"));
                record.setDownloadedBytes(c.getLong(c.getColumnIndexOrThrow("downloadedBytes")));
                record.createTime = c.getLong(c.getColumnIndexOrThrow("createTime"));
                // Integer flags read back as true for any non-zero value.
                record.resumable = c.getInt(c.getColumnIndexOrThrow("resumable")) != 0;
                record.visible = c.getInt(c.getColumnIndexOrThrow("visible")) != 0;
                record.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
                record.extras = c.getString(c.getColumnIndexOrThrow("extras"));
                String headers = c.getString(c.getColumnIndexOrThrow("headers"));
                if (headers != null) {
                    // Headers come back as a HashMap of strings parsed with the shared Gson; a
                    // null column leaves the record's headers as TaskRecord sets them.
                    record.headers = JsonUtils.getGson().fromJson(headers, new TypeToken<HashMap<String, String>>() {
                    }.getType());
                }
                records.add(record);
            }
        } finally {
            // The cursor is closed even if a column lookup throws.
            c.close();
        }
        return records;
    }

    private static ContentValues toValues(TaskRecord record) {
        ContentValues values = new ContentValues();
        values.put("recordKey", record.key);
        values.put("name", record.name);
        values.put("url", record.url);
        values.put("alias", record.alias);
        values.put("localPath", record.getLocalPath());
        values.put("contentType", record.contentType);
        values.put("totalBytes", record.totalBytes);
        values.put("downloadedBytes", record.getDownloadedBytes());
        values.put("createTime", record.createTime);
        values.put("resumable", record.resumable ? 1 : 0);
        values.put("visible", record.visible ? 1 : 0);
        values.put("status", record.getStatus());
        values.put("extras", record.extras);
        // A null header map stays a null column rather than the JSON text null.
        values.put("headers", record.headers == null ? null : JsonUtils.getGson().toJson(record.headers));
        return values;
    }
}
