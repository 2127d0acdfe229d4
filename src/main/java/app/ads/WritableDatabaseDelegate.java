/*
 * A Kotlin read-only property delegate that returns the helper's writable database. It caches the
 * handle and asks the helper again once the cached one has been closed.
 */
package app.ads;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

final class WritableDatabaseDelegate implements ReadOnlyProperty<SQLiteOpenHelper, SQLiteDatabase> {
    private SQLiteDatabase sqLiteDatabase;
    public WritableDatabaseDelegate() {

    }

    @Override
    public SQLiteDatabase getValue(SQLiteOpenHelper thisRef, KProperty<?> property) {
        SQLiteDatabase it = sqLiteDatabase;
        // A closed handle is dropped, so the next access after a close reopens the database
        // instead of returning one that can no longer be used.
        if (it != null && !it.isOpen()) {
            it = null;
        }

        if (it != null) {
            return it;
        } else {
            // Reopen lazily and cache the new handle
            SQLiteDatabase writableDatabase = thisRef.getWritableDatabase();

            this.sqLiteDatabase = writableDatabase;
            return writableDatabase;
        }


    }
}
