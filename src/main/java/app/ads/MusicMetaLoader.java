/*
 * Looks up music metadata for a download task on a background thread and delivers it to a listener
 * on the thread that started it. start() captures a Handler and hands this Runnable to ThreadPool.
 * run() issues an AsyncLoader query, blocks on lock until the load callback or cancel() signals,
 * optionally fetches album art with Glide, and then posts the result through the Handler. When the
 * query returns nothing or fails, metadata is built from the task's own title and cover URL
 * instead.
 */
package app.ads;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mobiu.browser.R;
import com.miterix.utils.ThreadPool;
import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.taskManager.datasets.TaskInfo;
import com.brarofen.em.common.proto.video.MusicMetaBean;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutionException;


/**
 * 获取音乐的基本信息
 */

public class MusicMetaLoader implements Runnable {

    /**
     * Held weakly, so a listener that is otherwise unreachable can be collected, and it then
     * simply receives nothing.
     */
    private WeakReference<ResultCallback> callbackRef;
    private Handler handler;
    private volatile boolean finished = false;
    private volatile boolean running = false;
    private volatile boolean cancelled = false;

    private final Object lock = new Object();
    private boolean signalled = false;
    private final String title, artist, album;

    private final boolean fetchArt;

    /**
     * Written by the load callback before it signals and read by the worker after the wait; both
     * steps synchronize on lock, so the worker sees the writes.
     */
    private MediaMetadataCompat metadata;
    private List<MusicMetaBean> metaList;
    private AsyncLoader loader;
    private final TrackKey key;

    private MusicMetaLoader(String title, String artist, String album,
                            boolean fetchArt, ResultCallback callback, TrackKey key) {
        // Empty or null values become "", so the LoadRequest never gets null fields.
        this.title = TextUtils.isEmpty(title) ? "" : title;
        this.artist = TextUtils.isEmpty(artist) ? "" : artist;
        this.album = TextUtils.isEmpty(album) ? "" : album;
        this.fetchArt = fetchArt;
        this.key = key;
        setCallback(callback);
    }

    public static MusicMetaLoader create(TaskInfo info, boolean fetchArt, ResultCallback callback) {
        String title = info.title;
        String artist = info.getArtist();
        String album = info.album;
        // TrackKey keeps the unmodified title and the cover URL for the fallback metadata.
        return new MusicMetaLoader(title, artist, album, fetchArt, callback, new TrackKey(info.title, info.coverUrl));
    }

    public void setCallback(ResultCallback callback) {
        if (callback == null) callbackRef = null;
        else callbackRef = new WeakReference<>(callback);
    }

    public void start() {
        if (isRunning() || isCancelled()) return;
        running = true;
        // new Handler() binds to the calling thread's Looper, so start must run on a thread that
        // has one, and onResult is delivered on that thread.
        handler = new Handler();
        ThreadPool.execute(this);
    }

    public void cancel() {
        // Waking the waiter lets a blocked worker finish at once, and notifyResult then skips the
        // callback.
        cancelled = true;
        signalWaiter();
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        synchronized (lock) {
            // Reset before the query, so that only a signal from this run releases the wait and
            // not one left over from an earlier run.
            signalled = false;
        }
        queryMusicInfo();

        if (waitForResult()) {
            // Metadata without a title counts as no result and the listener gets null, for example
            // for a fallback built for a task whose title is null.
            if (metadata == null || TextUtils.isEmpty(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE))) {
                metadata = null;
            } else {
                String albumArtUri = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);

                // fetch the album art
                Bitmap albumArt = null;
                // The Glide submit(400, 400).get() call blocks this pool thread until the bitmap
                // is ready; on failure the art stays null.
                if (!isCancelled() && fetchArt && !TextUtils.isEmpty(albumArtUri)) {
                    try {
                        RequestOptions options = RequestOptions.errorOf(R.drawable.ub);
                        albumArt = Glide.with(PhoenixApplication.getAppContext()).asBitmap().load(albumArtUri)
                                .apply(options).submit(400, 400).get();
                    } catch (InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                    }
                }

                if (!isCancelled() && albumArt != null) {
                    metadata.getBundle().putParcelable(
                            MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                            MediaMetaConverter.toAlbumArt(albumArt));
                }
            }
        }

        notifyResult();
    }

    private void notifyResult() {
        // A cancelled loader never calls back; otherwise the listener, if still reachable, is
        // called on the Handler thread, and it reads metadata and metaList only when the posted
        // Runnable runs.
        if (!isCancelled()) {
            final ResultCallback callback = callbackRef == null ? null : callbackRef.get();
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(metadata, metaList);
                    }
                });
            }
        }
        // Cleared in every case, so start can launch another run unless the loader was cancelled.
        running = false;
    }

    private void queryMusicInfo() {
        final long startTime = System.currentTimeMillis();
        final LoadRequest request = new LoadRequest(artist, album, title);
        loader = new AsyncLoader<>(request, new DataLoader.LoadCallback<MusicMetaBean>() {
            @Override
            public void onLoadSuccess(int state, int result,
                              DataLoader.LoadResult<MusicMetaBean> data) {
                // Results arriving after cancel are ignored, but signalWaiter still runs, so the
                // worker is still released.
                if (!isCancelled()) {
                    long cost = System.currentTimeMillis() - startTime;
                    String tag = data.items.isEmpty() ? "get_info_empty" : "get_info_ok";
                    reportStat(tag, artist, cost);

                    metaList = data.items;
                    // An empty item list keeps metaList as that empty list but sets metadata to
                    // the fallback; otherwise the first item is converted.
                    if (metaList.isEmpty()) {
                        useFallbackMetadata();
                    } else {
                        metadata = MediaMetaConverter.fromMusicMetaBean(metaList.get(0), null);
                    }
                }
                signalWaiter();
            }

            @Override
            public void onLoadError(int requestId, ExecutionException e) {
                // On failure metaList is not assigned; only the fallback metadata is built.
                if (!isCancelled()) {
                    long cost = System.currentTimeMillis() - startTime;
                    reportStat("get_info_failed", artist, cost);
                    useFallbackMetadata();
                }
                signalWaiter();
            }
        });
        loader.load();
    }

    private boolean waitForResult() {
        synchronized (lock) {
            try {
                // The result may come before the worker waits, so the signal is remembered.
                while (!signalled) {
                    // The loop also rechecks after spurious wakeups. An interrupt ends the wait
                    // with false, and run then skips the art step but still notifies.
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private void signalWaiter() {
        synchronized (lock) {
            signalled = true;
            // notify wakes a single thread, which is enough because only waitForResult waits on
            // lock.
            lock.notify();
        }
    }

    private void useFallbackMetadata() {
        finished = true;
        // The cover URL goes in as the album-art URI, so run can still fetch art for the fallback.
        metadata = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, key.title)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, key.coverUrl)
                .build();
    }

    // Statistics reporting does nothing.
    private static void reportStat(String tag, String errMessage, long cost) {
    }

    public interface ResultCallback {
        /**
         * metaCompat may be null, and metaList may be null or empty.
         */
        void onResult(MediaMetadataCompat metaCompat, List<MusicMetaBean> metaList);
    }

    static class TrackKey {
        public final String title;
        public final String coverUrl;

        public TrackKey(String songName, String coverUrl) {
            this.title = songName;
            this.coverUrl = coverUrl;
        }
    }
}
