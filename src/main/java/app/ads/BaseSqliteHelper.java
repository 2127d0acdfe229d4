/*
 * Passes its arguments to SQLiteOpenHelper, which opens the file on the first readable or writable
 * request and calls the subclass's create or upgrade hooks according to the version.
 */
package app.ads;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite databases open through this: subclasses give the schema of their file.
 */
public abstract class BaseSqliteHelper extends SQLiteOpenHelper {
    public BaseSqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
