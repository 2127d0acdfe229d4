/*
 * Measures and empties the app's own storage on background threads and shows the results on the
 * main thread. loadSizes runs two loads, the folder walk for cache and data and the repository
 * query for downloads. Each writes its own [bytes, files] pair and then redraws everything, so the
 * total fills in as results arrive. The clean actions delete and then call loadSizes again, and
 * onResume calls it on every return. All work goes through addSubscription, so it stops when the
 * screen is destroyed.
 */
package com.alvatix.premium.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import butterknife.ButterKnife;

import com.alvatix.media.model.DefaultPlaylist;
import com.alvatix.premium.NavigationManager;
import com.alvatix.premium.configs.Config;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.base.utils.TextUtil;
import com.mobiu.browser.R;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import app.ads.AppComponent;
import app.ads.CleanUpTracker;
import app.ads.ComponentLocator;
import app.ads.LocalVideoInfoWrapper;
import app.ads.MediaRepository;
import app.ads.Playlist;
import app.ads.PlaylistMapper;
import common.Injected;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The clean-up screen: what the app's cache, its data and the downloaded audio and video take,
 * with the total, and a way to clean each. Cache and data are emptied here; downloads are picked
 * file by file in CleanDownLoadActivity.
 */
public class CleanSettingActivity extends BaseDelegateActivity {
    @Injected
    public MediaRepository downloadRepo;
    View mCleanCacheTv;
    View mCleanDataTv;
    View mCleanDownTv;
    TextView mCacheSizeTv;
    TextView mDataSizeTv;
    TextView mDownSizeTv;
    TextView mTotalSizeTv;
    TextView mTotalUnitTv;
    TextView mTotalFilesTv;

    /**
     * Each pair is {bytes, file count}. The pairs start at zero so showSizes can run before every
     * load has answered.
     */
    private long[] cacheStats = new long[2];
    private long[] dataStats = new long[2];
    private long[] downloadStats = new long[2];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clean_setting);
        ButterKnife.bind(this);
        ((AppComponent) ComponentLocator.getComponent(getApplicationContext())).inject(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.clean_setting_title);
        }
    }

    /**
     * Sizes are read again on every return, as after cleaning downloads.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadSizes();
    }

    void OnClickCleanCacheListener() {
        // Both the internal and the external cache folder are emptied; getExternalCacheDir can
        // return null, and clean skips a null folder.
        clean(getCacheDir(), getExternalCacheDir());
        CleanUpTracker.report("clean_cache");
    }

    void OnClickCleanDataListener() {
        clean(getFilesDir());
        CleanUpTracker.report("clean_data");
    }

    void OnClickCleanDownListener() {
        NavigationManager.openCleanDownload(this);
    }

    /**
     * Deletes what each folder holds but keeps the folder itself, working on the io scheduler.
     * Once done, sizes are read again on the main thread; errors go to throwExceptForDebugging.
     */
    private void clean(final File... dirs) {
        addSubscription(Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (File dir : dirs) {
                    // A null folder, or one listFiles can't read, is passed over rather than
                    // failing the whole clean.
                    File[] children = dir == null ? null : dir.listFiles();
                    if (children != null) {
                        for (File child : children) {
                            FileUtil.deleteDirectory(child);
                        }
                    }
                }
                return true;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean done) {
                // Reading sizes again after the delete makes the cleaned rows drop to their new
                // values.
                loadSizes();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ProductionEnv.throwExceptForDebugging(throwable);
            }
        }));
    }

    /**
     * Bytes and file count of the folders' trees.
     */
    private static long[] measure(File... dirs) {
        // A folder adds its subtree's totals but is not counted as a file itself: a folder holding
        // a 10-byte file and a subfolder with a 5-byte file gives {15, 2}.
        long[] stats = new long[2];
        for (File dir : dirs) {
            File[] children = dir == null ? null : dir.listFiles();
            if (children == null) {
                continue;
            }
            for (File child : children) {
                if (child.isDirectory()) {
                    long[] sub = measure(child);
                    stats[0] += sub[0];
                    stats[1] += sub[1];
                } else {
                    stats[0] += child.length();
                    stats[1]++;
                }
            }
        }
        return stats;
    }

    private void loadSizes() {
        addSubscription(Observable.fromCallable(new Callable<long[][]>() {
            @Override
            public long[][] call() {
                // Index 0 is the cache pair and index 1 the data pair, matching the reads in the
                // subscriber below.
                return new long[][]{measure(getCacheDir(), getExternalCacheDir()), measure(getFilesDir())};
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<long[][]>() {
            @Override
            public void call(long[][] stats) {
                cacheStats = stats[0];
                dataStats = stats[1];
                showSizes();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ProductionEnv.throwExceptForDebugging(throwable);
            }
        }));
        // The downloads are the audio and video CleanDownLoadActivity lists.
        addSubscription(downloadRepo.queryFileInfo(DefaultPlaylist.ALL_AUDIOS.getId(), DefaultPlaylist.ALL_VIDEOS.getId(),
                Config.contentDirNames[Config.ContentDir.AUDIO.ordinal()],
                Config.contentDirNames[Config.ContentDir.VIDEO.ordinal()]).map(new Func1<Playlist, long[]>() {
            @Override
            public long[] call(Playlist playlist) {
                // Only entries with media info count toward the size and the number. This chain
                // has no subscribeOn, so the mapping runs on the thread the repository emits on.
                List<LocalVideoInfoWrapper> files = PlaylistMapper.toVideoList(PlaylistMapper.toRawList(playlist));
                long[] stats = new long[2];
                for (LocalVideoInfoWrapper file : files) {
                    if (file.getMediaInfo() != null) {
                        stats[0] += file.getMediaInfo().getSize();
                        stats[1]++;
                    }
                }
                return stats;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<long[]>() {
            @Override
            public void call(long[] stats) {
                // Replaces only the download pair; the cache and data pairs keep their last
                // values.
                downloadStats = stats;
                showSizes();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ProductionEnv.throwExceptForDebugging(throwable);
            }
        }));
    }

    /**
     * The total shows as a number and its unit apart: "12.5MB" as "12.5" and "MB".
     */
    private void showSizes() {
        mCacheSizeTv.setText(TextUtil.formatSizeInfo(cacheStats[0]));
        mDataSizeTv.setText(TextUtil.formatSizeInfo(dataStats[0]));
        mDownSizeTv.setText(TextUtil.formatSizeInfo(downloadStats[0]));
        String total = TextUtil.formatSizeInfo(cacheStats[0] + dataStats[0] + downloadStats[0]);
        // Walks back over trailing letters to find where the unit starts: "830 KB" splits into
        // "830" after trim, and "KB". A string that ends in no letter gives an empty unit.
        int unitStart = total.length();
        while (unitStart > 0 && Character.isLetter(total.charAt(unitStart - 1))) {
            unitStart--;
        }
        mTotalSizeTv.setText(total.substring(0, unitStart).trim());
        mTotalUnitTv.setText(total.substring(unitStart));
        // The file count is both the plural quantity and the number formatted into the string.
        int files = (int) (cacheStats[1] + dataStats[1] + downloadStats[1]);
        mTotalFilesTv.setText(getResources().getQuantityString(R.plurals.clean_files, files, files));
    }
}
