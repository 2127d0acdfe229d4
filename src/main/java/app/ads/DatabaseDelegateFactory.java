package app.ads;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseDelegateFactory {
    /**
     * Each call gives a new delegate with its own cached handle.
     */
    public static final PropertyDelegate<SQLiteOpenHelper, SQLiteDatabase> create() {
        return new WritableDatabaseDelegate();
    }
}
