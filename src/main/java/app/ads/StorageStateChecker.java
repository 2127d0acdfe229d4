/*
 * Static checks on whether external storage is mounted and which storage rules the running API
 * level brings.
 */
package app.ads;

import android.os.Build;
import android.os.Environment;

/**
 * What the platform allows on external storage.
 */
public class StorageStateChecker {

  public static boolean isStorageAvailable() {
    // Only a read-write mount counts; a read-only, removed or shared volume gives false.
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
  }

  /**
   * From Android 4.4 an app writes to a removable volume only inside its own folders, so a folder
   * there needs a warning.
   */
  public static boolean isRemovableCheckNeeded() {
    // KITKAT is API level 19.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
  }

  /**
   * From Android 10 an app keeps its media on removable volumes in its media folders.
   */
  public static boolean isMediaDirPreferred() {
    // Q is API level 29.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
  }
}
