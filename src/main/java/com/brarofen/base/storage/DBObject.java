/*
 * Base of database rows that carry a long id in the _id column. Writing puts the id only when it
 * is positive; reading sets it from the cursor and throws IllegalArgumentException when the cursor
 * has no _id column.
 */
package com.brarofen.base.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

/**
 * A row of a database table, keyed by the table's _id column. Subclasses add their own columns
 * when written and read back.
 */
public abstract class DBObject {
    protected long id;

    public long getId() {
        return id;
    }

    /**
     * A row that already has an id keeps it; a new row gets one from the database.
     */
    public void onAddToDatabase(ContentValues contentValues) {
        // 0 or negative, e.g. -1, is left out so the insert assigns the id.
        if (id > 0) {
            contentValues.put(BaseColumns._ID, id);
        }
    }

    public void onReadFromDatabase(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
    }
}
