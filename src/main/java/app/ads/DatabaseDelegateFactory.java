/*
 * Returns a new WritableDatabaseDelegate on each call, so every delegated property keeps its own
 * cached database handle.
 */
package app.ads;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kotlin.properties.ReadOnlyProperty;

public final class DatabaseDelegateFactory {
    public static final ReadOnlyProperty<SQLiteOpenHelper, SQLiteDatabase> create() {
        return new WritableDatabaseDelegate();
    }
}
