/*
 * Stores TaskInfo objects in a SQLite table, converting each to ContentValues on write and back
 * through fromCursor on read. Every write method changes the table first and then notifies:
 * inserts, full updates and progress go to the TaskMessageCenter and RxBus, while status changes
 * pass through onStatusChanged, which tells a running TaskDeleter before the listeners. All
 * methods are static and share one lazily opened database, which needs the application context on
 * first use.
 */
package app.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.brarofen.base.utils.RxBus;
import com.google.gson.reflect.TypeToken;
import com.miterix.download.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The task table: every TaskInfo is a row of tasks.db, kept across restarts. Each change is told to
 * the TaskMessageCenter, to a running task of that id and, as RxBus event 1, to the download list.
 */
public class TaskStatusUpdater {
  private static final String TABLE = "tasks";
  /**
   * Created on first use in db() and never replaced afterwards, so every call shares one helper
   * and its open database.
   */
  private static DbHelper dbHelper;

  private static class DbHelper extends SQLiteOpenHelper {
    DbHelper(Context context) {
      // Version 1 with an empty onUpgrade: a schema change needs the version raised and onUpgrade
      // filled in, or existing installs keep the old table.
      super(context, "tasks.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      // Enums are stored as their name(), booleans as 0 or 1, and extras as a JSON object; these
      // column names must match toValues and fromCursor exactly.
      db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, status TEXT,"
          + " contentType TEXT, taskKey TEXT, title TEXT, url TEXT, downloadUrl TEXT, audioUrl TEXT,"
          + " format TEXT, category TEXT, thumbnailUrl TEXT, coverUrl TEXT, album TEXT, artist TEXT,"
          + " duration INTEGER, totalSize INTEGER, downloadedSize INTEGER, progress INTEGER, speed INTEGER,"
          + " createTime INTEGER, failTimes INTEGER, statusText TEXT, countsTowardLimit INTEGER,"
          + " completed INTEGER, extraValue TEXT, extras TEXT, filePath TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
  }

  /**
   * synchronized so two threads can't each build a helper; getWritableDatabase reuses the database
   * the helper already opened.
   */
  private static synchronized SQLiteDatabase db() {
    if (dbHelper == null) {
      dbHelper = new DbHelper(PhoenixApplication.getAppContext());
    }
    return dbHelper.getWritableDatabase();
  }

  /**
   * Stores a new task as PENDING and returns its id, which is also set on the task.
   */
  public static long insertTask(TaskInfo task) {
    // Whatever status the caller set is replaced, so every new row starts PENDING.
    task.status = TaskInfo.TaskStatus.PENDING;
    // SQLiteDatabase.insert returns -1 when the row can't be written; that value is then set on
    // the task, announced and returned.
    task.id = db().insert(TABLE, null, toValues(task));
    PhoenixApplication.getTaskMessageCenter().notifyTaskAdded(task);
    RxBus.getInstance().send(new RxBus.Event(1));
    return task.id;
  }

  /**
   * Writes every field of a stored task, status included.
   */
  public static void updateTask(TaskInfo task) {
    // Every column is written, status included, so a status stored since this TaskInfo was read is
    // overwritten, and no onStatusChanged runs for it.
    db().update(TABLE, toValues(task), "id=?", new String[]{String.valueOf(task.id)});
    PhoenixApplication.getTaskMessageCenter().notifyTaskUpdated(task);
    RxBus.getInstance().send(new RxBus.Event(1));
  }

  /**
   * Writes the transfer figures of a running task.
   */
  public static void updateProgress(TaskInfo task) {
    // Only these five columns change, so a status written meanwhile by updateStatus stays as it
    // is.
    ContentValues values = new ContentValues();
    values.put("totalSize", task.totalSize);
    values.put("downloadedSize", task.downloadedSize);
    values.put("progress", task.progress);
    values.put("speed", task.speed);
    values.put("statusText", task.statusText);
    db().update(TABLE, values, "id=?", new String[]{String.valueOf(task.id)});
    PhoenixApplication.getTaskMessageCenter().notifyTaskProgress(task);
    RxBus.getInstance().send(new RxBus.Event(1));
  }

  public static void updateStatus(long taskId, TaskInfo.TaskStatus status) {
    ContentValues values = new ContentValues();
    values.put("status", status.name());
    // Listeners and the running task are told only when a row matched; an unknown id changes
    // nothing and notifies nobody.
    if (db().update(TABLE, values, "id=?", new String[]{String.valueOf(taskId)}) > 0) {
      onStatusChanged(taskId, status);
    }
  }

  /**
   * Moves the status only while it still equals expected. Returns the number of rows changed.
   */
  public static int compareAndUpdateStatus(long taskId, TaskInfo.TaskStatus expected, TaskInfo.TaskStatus status) {
    ContentValues values = new ContentValues();
    values.put("status", status.name());
    // The status test sits in the same UPDATE, so check and write happen in one statement.
    // Example: expected PENDING, status RUNNING; if another caller already moved the row away from
    // PENDING, count is 0 and nobody is told.
    int count = db().update(TABLE, values, "id=? AND status=?",
        new String[]{String.valueOf(taskId), expected.name()});
    if (count > 0) {
      onStatusChanged(taskId, status);
    }
    return count;
  }

  private static void onStatusChanged(long taskId, TaskInfo.TaskStatus status) {
    // The running task is told first, so its stop() has been called before the message center
    // hears of the change.
    TaskDeleter.onStatusUpdated(taskId, status);
    // The row is read back so the center gets all stored fields; if it was deleted in between,
    // only the RxBus event goes out.
    TaskInfo task = getTaskById(taskId);
    if (task != null) {
      PhoenixApplication.getTaskMessageCenter().notifyTaskStatusChanged(task);
    }
    RxBus.getInstance().send(new RxBus.Event(1));
  }

  public static void markCompleted(long taskId, boolean completed) {
    ContentValues values = new ContentValues();
    values.put("completed", completed ? 1 : 0);
    // Writes the flag alone and notifies no one.
    db().update(TABLE, values, "id=?", new String[]{String.valueOf(taskId)});
  }

  /**
   * Moves the tasks stored under one file path to the values given. Returns the rows changed.
   */
  public static int updateFilePath(String path, ContentValues values) {
    // values may name any columns; only an RxBus event follows, while the message center and
    // running tasks are not told.
    int count = db().update(TABLE, values, "filePath=?", new String[]{path});
    if (count > 0) {
      RxBus.getInstance().send(new RxBus.Event(1));
    }
    return count;
  }

  public static void deleteTasks(long[] taskIds) {
    for (long taskId : taskIds) {
      // Each id is a separate delete; the center is then told of the whole array, ids that had no
      // row included. Running tasks are not stopped here.
      db().delete(TABLE, "id=?", new String[]{String.valueOf(taskId)});
    }
    PhoenixApplication.getTaskMessageCenter().notifyTasksDeleted(taskIds);
    RxBus.getInstance().send(new RxBus.Event(1));
  }

  public static List<TaskInfo> getAllTasks() {
    // Every row, highest id (latest insert) first, since query orders by id DESC.
    return query(null, null);
  }

  /** The running and pending tasks, newest first. */
  public static List<TaskInfo> getActiveTasks() {
    return query("status IN (?,?)", new String[]{TaskInfo.TaskStatus.RUNNING.name(), TaskInfo.TaskStatus.PENDING.name()});
  }

  public static List<TaskInfo> getFinishedTasks() {
    return query("status=?", new String[]{TaskInfo.TaskStatus.FINISH.name()});
  }

  public static TaskInfo getTaskById(long taskId) {
    // With several matching rows, first() yields the one with the highest id; with none, null.
    return first(query("id=?", new String[]{String.valueOf(taskId)}));
  }

  public static TaskInfo getTaskByKey(String key) {
    return first(query("taskKey=?", new String[]{key}));
  }

  public static TaskInfo getTaskByPath(String path) {
    return first(query("filePath=?", new String[]{path}));
  }

  public static int countMusicTasks() {
    return countFinished(DownloadInfo.ContentType.AUDIO);
  }

  public static int countVideoTasks() {
    return countFinished(DownloadInfo.ContentType.VIDEO);
  }

  private static int countFinished(DownloadInfo.ContentType contentType) {
    // queryNumEntries counts in SQL without loading rows; its long result is cast to int.
    return (int) DatabaseUtils.queryNumEntries(db(), TABLE, "status=? AND contentType=?",
        new String[]{TaskInfo.TaskStatus.FINISH.name(), contentType.name()});
  }

  private static TaskInfo first(List<TaskInfo> tasks) {
    return tasks.isEmpty() ? null : tasks.get(0);
  }

  private static List<TaskInfo> query(String selection, String[] args) {
    List<TaskInfo> tasks = new ArrayList<>();
    // Null columns means all columns; the sort is fixed at id DESC for every lookup.
    Cursor cursor = db().query(TABLE, null, selection, args, null, null, "id DESC");
    try {
      while (cursor.moveToNext()) {
        tasks.add(fromCursor(cursor));
      }
    } finally {
      // Closed in finally so a fromCursor exception, such as an unknown enum name, doesn't leak
      // the cursor.
      cursor.close();
    }
    return tasks;
  }

  private static ContentValues toValues(TaskInfo task) {
    ContentValues values = new ContentValues();
    // type and status must be non-null, since name() is called on them; contentType may be null
    // and is stored as SQL NULL.
    values.put("type", task.type.name());
    values.put("status", task.status.name());
    values.put("contentType", task.contentType == null ? null : task.contentType.name());
    values.put("taskKey", task.key);
    values.put("title", task.title);
    values.put("url", task.url);
    values.put("downloadUrl", task.downloadUrl);
    values.put("audioUrl", task.audioUrl);
    values.put("format", task.format);
    values.put("category", task.category);
    values.put("thumbnailUrl", task.thumbnailUrl);
    values.put("coverUrl", task.coverUrl);
    values.put("album", task.album);
    values.put("artist", task.artist);
    values.put("duration", task.duration);
    values.put("totalSize", task.totalSize);
    values.put("downloadedSize", task.downloadedSize);
    values.put("progress", task.progress);
    values.put("speed", task.speed);
    values.put("createTime", task.createTime);
    values.put("failTimes", task.failTimes);
    values.put("statusText", task.statusText);
    values.put("countsTowardLimit", task.countsTowardLimit ? 1 : 0);
    values.put("completed", task.completed ? 1 : 0);
    values.put("extraValue", task.extraValue);
    Map<String, String> extras = task.toExtraMap();
    // A null map stores NULL, which fromCursor reads back by skipping fromExtraMap.
    values.put("extras", extras == null ? null : JsonUtils.getGson().toJson(extras));
    values.put("filePath", task.getFilePath());
    return values;
  }

  private static TaskInfo fromCursor(Cursor c) {
    TaskInfo.TaskType type = TaskInfo.TaskType.valueOf(c.getString(c.getColumnIndexOrThrow("type")));
    long id = c.getLong(c.getColumnIndexOrThrow("id"));
    // TASK_APK rows are built as ApkTaskInfo, every other type as plain TaskInfo, both with the
    // stored id.
    TaskInfo task = type == TaskInfo.TaskType.TASK_APK ? new ApkTaskInfo(id) : new TaskInfo(type, id);
    // valueOf throws IllegalArgumentException if the stored name is no longer a TaskStatus
    // constant.
    task.status = TaskInfo.TaskStatus.valueOf(c.getString(c.getColumnIndexOrThrow("status")));
    String contentType = c.getString(c.getColumnIndexOrThrow("contentType"));
    task.contentType = contentType == null ? null : DownloadInfo.ContentType.valueOf(contentType);
    task.key = c.getString(c.getColumnIndexOrThrow("taskKey"));
    task.title = c.getString(c.getColumnIndexOrThrow("title"));
    task.url = c.getString(c.getColumnIndexOrThrow("url"));
    task.downloadUrl = c.getString(c.getColumnIndexOrThrow("downloadUrl"));
    task.audioUrl = c.getString(c.getColumnIndexOrThrow("audioUrl"));
    task.format = c.getString(c.getColumnIndexOrThrow("format"));
    task.category = c.getString(c.getColumnIndexOrThrow("category"));
    task.thumbnailUrl = c.getString(c.getColumnIndexOrThrow("thumbnailUrl"));
    task.coverUrl = c.getString(c.getColumnIndexOrThrow("coverUrl"));
    task.album = c.getString(c.getColumnIndexOrThrow("album"));
    task.artist = c.getString(c.getColumnIndexOrThrow("artist"));
    task.duration = c.getLong(c.getColumnIndexOrThrow("duration"));
    task.totalSize = c.getLong(c.getColumnIndexOrThrow("totalSize"));
    task.downloadedSize = c.getLong(c.getColumnIndexOrThrow("downloadedSize"));
    task.progress = c.getInt(c.getColumnIndexOrThrow("progress"));
    task.speed = c.getLong(c.getColumnIndexOrThrow("speed"));
    task.createTime = c.getLong(c.getColumnIndexOrThrow("createTime"));
    task.failTimes = c.getInt(c.getColumnIndexOrThrow("failTimes"));
    task.statusText = c.getString(c.getColumnIndexOrThrow("statusText"));
    task.countsTowardLimit = c.getInt(c.getColumnIndexOrThrow("countsTowardLimit")) != 0;
    task.completed = c.getInt(c.getColumnIndexOrThrow("completed")) != 0;
    task.extraValue = c.getString(c.getColumnIndexOrThrow("extraValue"));
    String extras = c.getString(c.getColumnIndexOrThrow("extras"));
    if (extras != null) {
      // The TypeToken carries the HashMap<String, String> type that Java erases at runtime, so
      // Gson builds a map of strings.
      Map<String, String> map = JsonUtils.getGson().fromJson(extras, new TypeToken<HashMap<String, String>>() {
      }.getType());
      task.fromExtraMap(map);
    }
    task.setFilePath(c.getString(c.getColumnIndexOrThrow("filePath")));
    return task;
  }
}
