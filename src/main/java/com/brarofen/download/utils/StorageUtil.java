/*
 * Answers storage questions for downloads with static checks over the configured download root and
 * the given paths, handing the actual measurements to the file and system helpers.
 */
package com.brarofen.download.utils;

import android.content.Context;

import com.alvatix.premium.configs.Config;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.base.utils.SystemUtil;

import java.io.File;

/**
 * Free space and writability of the download storage.
 */
public class StorageUtil {

    /**
     * True when the download folder has at least needSize bytes free, as its volume (StatFs)
     * tells, the measure the rest of the app uses.
     */
    public static boolean hasEnoughSpace(long needSize) {
        File dir = new File(Config.getDownloadRootDir());
        // Walks up to the nearest existing folder, since the root may not exist yet; for example,
        // with .../a/b/c missing and .../a/b present, the free space of .../a/b is measured.
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        // If no ancestor exists at all, the answer is false.
        return dir != null && FileUtil.getAvailableBytes(dir.getPath()) >= needSize;
    }

    /**
     * A folder that can't be created or written to is not writable.
     */
    public static boolean isNotWritable(Context context, String dir) {
        File file = new File(dir);
        // Creating the folder is tried first; canWrite is checked only if that succeeded.
        return !(Config.ensureDirExists(dir) && file.canWrite());
    }

    public static boolean isRemovableStorage(String path) {
        return SystemUtil.isExternalStorageRemovable(new File(path));
    }

    public static long toMegabytes(long bytes) {
        // Integer division truncates, so 3,145,727 bytes gives 2.
        return bytes / (1024L * 1024L);
    }
}
