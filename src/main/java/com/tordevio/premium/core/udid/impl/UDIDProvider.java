/*
 * Answers content queries with this install's device id, read from the default shared preferences,
 * as a cursor with _id, key and value columns. A query whose last path segment is "udid" gets one
 * row when an id is stored, and an empty cursor otherwise. Any other path also gets an empty
 * cursor, never null. Inserts, deletes and updates throw, and Companion builds the authority
 * string for a package name.
 */
package com.tordevio.premium.core.udid.impl;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Shares this install's device id with the other apps of the family: a query of
 * content://&lt;authority&gt;/udid gives one row (_id, key "udid", value) once the app holds an id,
 * else no row. The id is the one the app keeps in its default preferences under "udid". Read
 * only.
 */
public final class UDIDProvider extends ContentProvider {
    public static final Companion Companion = new Companion(null);
    private static final String KEY_UDID = "udid";

    @Override
    public boolean onCreate() {
        // There is nothing to set up, because the preferences are read on each query.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "key", "value"});
        // Read fresh on every query, so an id stored after startup appears on the next query.
        String udid = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(KEY_UDID, null);
        if (KEY_UDID.equals(uri.getLastPathSegment()) && udid != null) {
            cursor.addRow(new Object[] {0, KEY_UDID, udid});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is declared for any uri.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /** The provider's authority for a family package, e.g. "com.alvatix.premium.udid". */
        public final String getAuthority(String packageName) {
            return packageName + ".udid";
        }
    }
}
