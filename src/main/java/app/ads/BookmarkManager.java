/*
 * One BookmarkManager per process wraps one SQLite file with two tables of the same columns:
 * bookmarks, which holds user and config rows told apart by type, and speeddials. Reads query the
 * database on the calling thread and build SiteInfo or SpeeddialInfo lists from the cursor by
 * column position. Each write then calls refresh, which posts onBookmarkChanged to every listener
 * on the main thread. The config updates run inside a transaction, so a failure leaves the earlier
 * rows as they were.
 */
package app.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alvatix.premium.configs.Config;
import com.alvatix.premium.sites.SiteInfo;
import com.alvatix.premium.sites.SpeeddialInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the bookmarks and the speed-dial sites in a local database, so they last across restarts.
 * Bookmarks are the user's own (SiteInfo.TYPE_BOOKMARK) and those of the bookmark config
 * (SiteInfo.TYPE_OTHER), which updateBookmarks replaces when the config's version changes. Every
 * change is told to the listeners on the main thread.
 */
public class BookmarkManager {
    public interface BookmarkManagerListener {
        void onBookmarkChanged();
    }

    private static final String BOOKMARKS = "bookmarks";
    private static final String SPEEDDIALS = "speeddials";
    /**
     * The cursor readers take values by index in this order (0 _id, 1 type, 2 url, 8 timestamp, 9
     * hot), so reordering it breaks querySites and getSpeeddials.
     */
    private static final String[] COLUMNS = {"_id", "type", "url", "title", "small_icon", "large_icon",
            "background_color", "foreground_color", "timestamp", "hot"};

    /**
     * This is set once, under the class lock in getInstance, and never cleared.
     */
    private static BookmarkManager instance;

    private final SQLiteOpenHelper database;
    /**
     * The list is copy-on-write, so a listener may add or remove listeners inside
     * onBookmarkChanged without disturbing the loop in refresh.
     */
    private final List<BookmarkManagerListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BookmarkManager(Context context) {
        // The file is created on the first readable or writable request, and onCreate then makes
        // both tables.
        database = new SQLiteOpenHelper(context, "bookmarks.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                String columns = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, url TEXT, title TEXT, "
                        + "small_icon TEXT, large_icon TEXT, background_color TEXT, foreground_color TEXT, "
                        + "timestamp INTEGER, hot INTEGER)";
                db.execSQL("CREATE TABLE " + BOOKMARKS + " " + columns);
                db.execSQL("CREATE TABLE " + SPEEDDIALS + " " + columns);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized BookmarkManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, because the instance
            // outlives any one activity.
            instance = new BookmarkManager(context.getApplicationContext());
        }
        return instance;
    }

    public void addListener(BookmarkManagerListener listener) {
        // A listener added twice is kept once, so it is told once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(BookmarkManagerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Tells the listeners to show the stored data again.
     */
    public void refresh() {
        // The notice is posted even when refresh is called on the main thread, so listeners run
        // after the current message and never inside the writing call.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BookmarkManagerListener listener : listeners) {
                    listener.onBookmarkChanged();
                }
            }
        });
    }

    public List<SiteInfo> getBookmarks() {
        // Newest first, by the time each bookmark was added.
        return querySites(SiteInfo.TYPE_BOOKMARK, "timestamp DESC");
    }

    public List<SiteInfo> getOtherBookmarks() {
        // In the order updateBookmarks inserted them, which is the config's list order.
        return querySites(SiteInfo.TYPE_OTHER, "_id");
    }

    public boolean isBookmarked(String url) {
        // Only the user's rows count; a url found only among the config's bookmarks is not
        // bookmarked here.
        return !TextUtils.isEmpty(url) && count(BOOKMARKS, "type = ? AND url = ?",
                String.valueOf(SiteInfo.TYPE_BOOKMARK), url) > 0;
    }

    public long addBookmark(String url, String title) {
        ContentValues values = new ContentValues();
        values.put("type", SiteInfo.TYPE_BOOKMARK);
        values.put("url", url);
        values.put("title", title);
        values.put("timestamp", System.currentTimeMillis());
        // There is no duplicate check, so adding a url twice stores two rows. insert returns -1
        // when the row can't be written, and listeners are told either way.
        long id = database.getWritableDatabase().insert(BOOKMARKS, null, values);
        refresh();
        return id;
    }

    public void removeBookmark(String url) {
        // Every user row with this url is removed, so duplicates go together; config rows with the
        // same url stay.
        database.getWritableDatabase().delete(BOOKMARKS, "type = ? AND url = ?",
                new String[]{String.valueOf(SiteInfo.TYPE_BOOKMARK), url});
        refresh();
    }

    public void deleteBookmark(long id) {
        database.getWritableDatabase().delete(BOOKMARKS, "_id = ?", new String[]{String.valueOf(id)});
        refresh();
    }

    /**
     * Removes a bookmark of the bookmark config.
     */
    public void removeSite(SiteInfo site) {
        // This works only for sites read back from the database: sites built by BookmarkParser
        // carry id -1, which matches no row.
        deleteBookmark(site.getId());
    }

    /**
     * Puts the config's bookmarks in place of the earlier ones, once per config version.
     */
    public void updateBookmarks(List<SiteInfo> sites, String version) {
        // When the version matches the stored one, nothing is written and listeners are not told.
        if (TextUtils.equals(version, Config.getBookmarkVersion())) {
            return;
        }
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            // Only config rows are replaced; the user's own bookmarks keep their rows.
            db.delete(BOOKMARKS, "type = ?", new String[]{String.valueOf(SiteInfo.TYPE_OTHER)});
            for (SiteInfo site : sites) {
                db.insert(BOOKMARKS, null, toValues(SiteInfo.TYPE_OTHER, site.getUrl(), site.getTitle(),
                        site.getSmallIconUrl(), site.getLargeIconUrl(), site.getBackgroundColor(),
                        site.getForegroundColor(), site.getTimestamp(), site.isHot()));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The version is stored only after the commit. If a write throws, the transaction rolls
        // back, the exception leaves the method, and the next call with that version tries again.
        Config.setBookmarkVersion(version);
        refresh();
    }

    public List<SpeeddialInfo> getSpeeddials() {
        List<SpeeddialInfo> speeddials = new ArrayList<>();
        // Sites come back in insertion order. The SpeeddialInfo argument order differs from the
        // column order: url, title, icons and colors come first, then type, timestamp and hot.
        Cursor cursor = database.getReadableDatabase().query(SPEEDDIALS, COLUMNS, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                speeddials.add(new SpeeddialInfo(cursor.getString(2), cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getInt(1),
                        cursor.getLong(8), cursor.getInt(9) != 0));
            }
        } finally {
            cursor.close();
        }
        return speeddials;
    }

    public boolean isInSpeeddial(String url) {
        return !TextUtils.isEmpty(url) && count(SPEEDDIALS, "url = ?", url) > 0;
    }

    /**
     * Returns the new site's id, or -1 when it is already in the speed dial or can't be stored.
     */
    public long addSpeeddial(SpeeddialInfo info) {
        // An empty or duplicate url returns before the insert, so listeners are not told.
        if (TextUtils.isEmpty(info.getUrl()) || isInSpeeddial(info.getUrl())) {
            return -1;
        }
        long id = database.getWritableDatabase().insert(SPEEDDIALS, null, toValues(info));
        refresh();
        return id;
    }

    /**
     * Returns how many sites were removed: 1 when the url was in the speed dial.
     */
    public int removeSpeeddial(String url) {
        // Rows are deleted by url whatever their type, user or config; listeners are told even
        // when nothing matched.
        int removed = database.getWritableDatabase().delete(SPEEDDIALS, "url = ?", new String[]{url});
        refresh();
        return removed;
    }

    /**
     * Puts the speed-dial config's sites in place of the earlier config's; the user's stay.
     */
    public void updateSpeeddials(List<SpeeddialInfo> configSites) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            // Unlike updateBookmarks there is no version check, so every call replaces the config
            // rows.
            db.delete(SPEEDDIALS, "type = ?", new String[]{String.valueOf(SpeeddialInfo.TYPE_CONFIG)});
            for (SpeeddialInfo info : configSites) {
                // count sees the rows this loop already inserted, since it runs on the same
                // connection inside the transaction. So a user site keeps its row over a config
                // site with the same url, and a url listed twice goes in once.
                if (!TextUtils.isEmpty(info.getUrl()) && count(SPEEDDIALS, "url = ?", info.getUrl()) == 0) {
                    db.insert(SPEEDDIALS, null, toValues(info));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        refresh();
    }

    private List<SiteInfo> querySites(int type, String orderBy) {
        List<SiteInfo> sites = new ArrayList<>();
        Cursor cursor = database.getReadableDatabase().query(BOOKMARKS, COLUMNS, "type = ?",
                new String[]{String.valueOf(type)}, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                sites.add(new SiteInfo(cursor.getLong(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                        cursor.getLong(8), cursor.getInt(9) != 0));
            }
        } finally {
            cursor.close();
        }
        return sites;
    }

    private int count(String table, String selection, String... args) {
        // Only _id is fetched, since just the number of matching rows is needed; with no match the
        // count is 0.
        Cursor cursor = database.getReadableDatabase().query(table, new String[]{"_id"}, selection, args, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * The info's own type is stored, and that is what updateSpeeddials later matches against
     * TYPE_CONFIG.
     */
    private static ContentValues toValues(SpeeddialInfo info) {
        return toValues(info.getType(), info.getUrl(), info.getTitle(), info.getSmallIconUrl(), info.getLargeIconUrl(),
                info.getBackgroundColor(), info.getForegroundColor(), info.getTimestamp(), info.isHot());
    }

    private static ContentValues toValues(int type, String url, String title, String smallIcon, String largeIcon,
                                          String backgroundColor, String foregroundColor, long timestamp, boolean hot) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("url", url);
        values.put("title", title);
        values.put("small_icon", smallIcon);
        values.put("large_icon", largeIcon);
        values.put("background_color", backgroundColor);
        values.put("foreground_color", foregroundColor);
        values.put("timestamp", timestamp);
        // SQLite has no boolean column, so hot is stored as 1 or 0 and read back as nonzero.
        values.put("hot", hot ? 1 : 0);
        return values;
    }
}
