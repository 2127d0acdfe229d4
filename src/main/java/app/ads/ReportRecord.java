/*
 * Database row for one pending upload, stored and read through DBObject's two hooks; both write
 * and read the same five columns, so a column renamed in one must be renamed in the other.
 */
package app.ads;

import android.content.ContentValues;
import android.database.Cursor;

import com.brarofen.base.storage.DBObject;

/**
 * A log file waiting in a report folder to be uploaded, keyed by its path.
 */
public class ReportRecord extends DBObject {

  public String path;
  public String tag;
  public String url;
  public long addTime;
  /** Failed uploads so far. */
  public int retryCount;

  /**
   * Left empty for reading: fields stay null and zero until onReadFromDatabase fills them.
   */
  public ReportRecord() {
  }

  public ReportRecord(String path, String tag, String url) {
    this.path = path;
    this.tag = tag;
    this.url = url;
    // The time is taken when the record is made, in milliseconds since the epoch; retryCount
    // starts at 0.
    this.addTime = System.currentTimeMillis();
  }

  @Override
  public void onAddToDatabase(ContentValues contentValues) {
    super.onAddToDatabase(contentValues);
    contentValues.put("path", path);
    contentValues.put("tag", tag);
    contentValues.put("url", url);
    contentValues.put("add_time", addTime);
    contentValues.put("retry_count", retryCount);
  }

  @Override
  public void onReadFromDatabase(Cursor cursor) {
    super.onReadFromDatabase(cursor);
    // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks a column, so a
    // query feeding this must select all five.
    path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
    tag = cursor.getString(cursor.getColumnIndexOrThrow("tag"));
    url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
    addTime = cursor.getLong(cursor.getColumnIndexOrThrow("add_time"));
    retryCount = cursor.getInt(cursor.getColumnIndexOrThrow("retry_count"));
  }
}
