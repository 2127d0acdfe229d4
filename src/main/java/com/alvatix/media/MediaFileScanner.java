/*
 * Syncs the media library on an RxJava io worker. scan() lets only one run start at a time. The
 * worker runs scanNow, which first deletes rows whose files are gone, then inserts every media
 * file found under the download root and the secret folder. Repository calls block, so they run in
 * order on that one thread, and each finished scan records its time in Config.
 */
package com.alvatix.media;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.alvatix.premium.configs.Config;
import com.brarofen.base.storage.StorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ads.ComponentLocator;
import app.ads.MediaComponent;
import app.ads.MediaDatabase;
import app.ads.MediaFileScanner2;
import app.ads.MediaFileUtil;
import app.ads.MediaInfo;
import app.ads.MediaRepository;
import rx.schedulers.Schedulers;

/**
 * Brings the media library in line with the download folders (and the secret folder): audio and
 * video files found there join it, and files that are gone leave it. One scan runs at a time, in
 * the background.
 */
public class MediaFileScanner {
    private final Context context;
    /**
     * Set by the compareAndSet in scan and cleared only by the worker's finally block.
     */
    private final AtomicBoolean scanning = new AtomicBoolean();

    public enum From {
        MY_THINGS_ACTIVITY_START, DAILY_SCHEDULE
    }

    public MediaFileScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    public void scan(final From from) {
        // A call while a scan is running returns at once and queues nothing.
        if (!scanning.compareAndSet(false, true)) {
            return;
        }
        final rx.Scheduler.Worker worker = Schedulers.io().createWorker();
        worker.schedule(new rx.functions.Action0() {
            @Override
            public void call() {
                try {
                    int added = scanNow();
                    Log.d("media", "scan from " + from + ": " + added + " new files");
                } finally {
                    scanning.set(false);
                    worker.unsubscribe();
                }
            }
        });
    }

    private int scanNow() {
        MediaRepository repository = ((MediaComponent) ComponentLocator.getComponent(context)).getMediaRepository();
        Cursor cursor = repository.queryCursor(null).toBlocking().first();
        List<String> gone = new ArrayList<>();
        try {
            int pathColumn = cursor.getColumnIndexOrThrow(MediaDatabase.PATH);
            while (cursor.moveToNext()) {
                String path = cursor.getString(pathColumn);
                // A missing file on storage that is not mounted is kept, so unplugging a card does
                // not drop its entries.
                if (!new File(path).exists() && !StorageManager.getInstance().isOnUnmountedStorage(path)) {
                    gone.add(path);
                }
            }
        } finally {
            cursor.close();
        }
        // Deletions wait until the cursor is closed, so the table is not changed while it is being
        // read.
        for (String path : gone) {
            repository.deleteByPath(path).toBlocking().first();
        }
        List<MediaInfo> found = new ArrayList<>();
        for (File file : MediaFileScanner2.listMediaFiles(new File(Config.getDownloadRootDir()))) {
            found.add(MediaInfo.fromFile(file));
        }
        for (File file : MediaFileScanner2.listMediaFiles(MediaFileUtil.getSecretDir())) {
            found.add(MediaInfo.fromFile(file));
        }
        // Every found file is passed, including files already in the library; the count returned
        // is the number scan logs as new files.
        int added = repository.insertAll(found).toBlocking().first();
        Config.setLastScanMediaStoreTime(System.currentTimeMillis());
        return added;
    }
}
