/*
 * HistoryRepository backed by a one-table SQLite database. Each method returns a cold Rx value:
 * nothing touches the database until it is subscribed, the work then runs on the io scheduler, and
 * the result or completion is delivered on the main thread. The url is the primary key, so writes
 * replace rows rather than add them.
 */
package app.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Completable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * The browser history, kept in a local database: one row per page (url, title, time of the last
 * visit). The work runs off the main thread; results and completions come back on it.
 */
public class RecordDeleter implements HistoryRepository {
    private final SQLiteOpenHelper database;

    public RecordDeleter(Context context) {
        // The application context keeps the helper from holding an Activity; the database file is
        // opened, and onCreate run, only on the first getReadableDatabase or getWritableDatabase
        // call, which happens on an io thread.
        database = new SQLiteOpenHelper(context.getApplicationContext(), "history.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE history (url TEXT PRIMARY KEY, title TEXT, last_visited INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Override
    public Single<List<HistoryEntry>> queryRecent(final int limit) {
        return Single.fromCallable(new Callable<List<HistoryEntry>>() {
            @Override
            public List<HistoryEntry> call() {
                List<HistoryEntry> entries = new ArrayList<>();
                Cursor cursor = database.getReadableDatabase().query("history",
                        new String[]{"url", "title", "last_visited"}, null, null, null, null,
                        "last_visited DESC", String.valueOf(limit));
                try {
                    while (cursor.moveToNext()) {
                        entries.add(new HistoryEntry(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
                    }
                } finally {
                    // Closed in finally so a failing read still releases the cursor; the exception
                    // then reaches the subscriber as an error.
                    cursor.close();
                }
                return entries;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Records a visit of the url now, with its title.
     */
    @Override
    public Completable updateTitle(final String url, final String title) {
        return run(new Action0() {
            @Override
            public void call() {
                ContentValues values = new ContentValues();
                values.put("url", url);
                values.put("title", title);
                values.put("last_visited", System.currentTimeMillis());
                // CONFLICT_REPLACE swaps out an existing row with the same url, so visiting a page
                // twice leaves one row holding the newer title and time.
                database.getWritableDatabase().insertWithOnConflict("history", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
        });
    }

    @Override
    public Completable deleteByUrl(final String url) {
        return run(new Action0() {
            @Override
            public void call() {
                // A url with no row deletes nothing and still completes normally.
                database.getWritableDatabase().delete("history", "url = ?", new String[]{url});
            }
        });
    }

    private static Completable run(Action0 action) {
        return Completable.fromAction(action).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
