/*
 * Database row for a pending check on a log file. onAddToDatabase and onReadFromDatabase map the
 * fields to the add_time, url, tag, path and next_check columns, and every constructor stamps
 * addTime with the current time. equals and hashCode use only the path, so wrappers with the same
 * path but different tags or URLs compare equal.
 */
package app.ads;

import android.content.ContentValues;
import android.database.Cursor;

import com.miterix.slog.record.log.ExtractLog;
import com.brarofen.base.storage.DBObject;

public class CheckWrapper extends DBObject {

  public String url;
  public String tag;
  public String path;
  public long addTime;
  public long nextCheck;

  public CheckWrapper() {
    addTime = System.currentTimeMillis();
  }

  public CheckWrapper(ExtractLog extractLog, String path) {
    this.url = extractLog.url;
    this.tag = extractLog.tag;
    this.path = path;
    this.addTime = System.currentTimeMillis();
  }

  public CheckWrapper(String tag) {
    this.tag = tag;
    this.addTime = System.currentTimeMillis();
  }

  @Override
  public void onAddToDatabase(ContentValues contentValues) {
    super.onAddToDatabase(contentValues);
    contentValues.put("add_time", addTime);
    contentValues.put("url", url);
    contentValues.put("tag", tag);
    contentValues.put("path", path);
    contentValues.put("next_check", nextCheck);
  }

  @Override
  public void onReadFromDatabase(Cursor cursor) {
    super.onReadFromDatabase(cursor);
    addTime = cursor.getLong(cursor.getColumnIndexOrThrow("add_time"));
    url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
    tag = cursor.getString(cursor.getColumnIndexOrThrow("tag"));
    path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
    nextCheck = cursor.getLong(cursor.getColumnIndexOrThrow("next_check"));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    CheckWrapper that = (CheckWrapper) o;

    return path != null ? path.equals(that.path) : that.path == null;

  }

  @Override
  public int hashCode() {
    return path != null ? path.hashCode() : 0;
  }

  /**
   * Folds every tag other than "logcat" and "youtubeDataAdapter" into "extract", so extract
   * wrappers can carry any tag copied from an ExtractLog. A null tag throws NullPointerException
   * in the switch.
   */
  public String getTag() {
    switch (tag) {
    case "logcat":
    case "youtubeDataAdapter":
      return tag;
    default:
      return "extract";
    }
  }
}
