/*
 * A lazily created singleton that tracks storage roots. updateAvailableStorage adds every root it
 * finds to knownRoots, which only grows, then splits the known roots into valid and invalid by
 * mount state and readability. All reads and updates hold the instance lock, and the getters hand
 * out copies. Picking the download folder and checking free space are passed on to Config and
 * StorageUtil.
 */
package com.brarofen.base.storage;

import android.content.Context;
import android.os.Environment;

import com.alvatix.premium.app.PhoenixApplication;
import com.alvatix.premium.configs.Config;
import com.brarofen.base.utils.FileNameUtil;
import com.brarofen.download.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's storage roots: the primary external storage and each removable volume. A root seen
 * before that is no longer mounted counts as invalid until it comes back.
 */
public class StorageManager {
  private static StorageManager instance;

  private final Context context;
  /**
   * Never shrinks, so a card that was removed stays listed, as an invalid root.
   */
  private final List<String> knownRoots = new ArrayList<>();
  /**
   * Both lists are replaced whole on each update rather than edited.
   */
  private List<String> validRoots = new ArrayList<>();
  private List<String> invalidRoots = new ArrayList<>();

  private StorageManager(Context context) {
    this.context = context;
    updateAvailableStorage();
  }

  /**
   * The first call needs the application context to be available.
   */
  public static synchronized StorageManager getInstance() {
    if (instance == null) {
      instance = new StorageManager(PhoenixApplication.getAppContext());
    }
    return instance;
  }

  /**
   * Looks at the volumes again. A volume's root is the part of its app folder before "/Android/".
   */
  public synchronized void updateAvailableStorage() {
    String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
    addRoot(primary);
    for (File dir : context.getExternalFilesDirs(null)) {
      if (dir != null) {
        String path = dir.getAbsolutePath();
        // e.g. "/storage/ABCD-1234/Android/data/x/files" gives "/storage/ABCD-1234"; index > 0
        // skips a path that begins with "/Android/".
        int index = path.indexOf("/Android/");
        if (index > 0) {
          addRoot(path.substring(0, index));
        }
      }
    }
    List<String> valid = new ArrayList<>();
    List<String> invalid = new ArrayList<>();
    for (String root : knownRoots) {
      File file = new File(root);
      // The primary root is asked with the no-argument state call, every other root with the
      // per-path call.
      String state = FileNameUtil.isPathEqual(root, primary) ? Environment.getExternalStorageState()
          : Environment.getExternalStorageState(file);
      // A root that is mounted but unreadable still counts as invalid.
      if (Environment.MEDIA_MOUNTED.equals(state) && file.canRead()) {
        valid.add(root);
      } else {
        invalid.add(root);
      }
    }
    validRoots = valid;
    invalidRoots = invalid;
  }

  private void addRoot(String root) {
    for (String known : knownRoots) {
      if (FileNameUtil.isPathEqual(known, root)) {
        return;
      }
    }
    knownRoots.add(root);
  }

  public synchronized List<String> getExternalStorageDirectories() {
    return new ArrayList<>(validRoots);
  }

  public synchronized List<String> getInvalidExternalStorageDirectories() {
    return new ArrayList<>(invalidRoots);
  }

  /**
   * The mounted roots, looked at again first when refresh is set.
   */
  public List<String> getAvailableStorages(boolean refresh) {
    if (refresh) {
      updateAvailableStorage();
    }
    return getExternalStorageDirectories();
  }

  /**
   * The download folder on the root with the most free space, created when missing.
   */
  public String getBestExternalDownloadDir() {
    String dir = Config.getLargestStorageDownloadDir();
    // null when the folder can't be made.
    return Config.ensureDirExists(dir) ? dir : null;
  }

  /**
   * True for a path on a root that is known but not mounted now.
   */
  public synchronized boolean isOnUnmountedStorage(String path) {
    // A null path is never on an unmounted root.
    if (path == null) {
      return false;
    }
    for (String root : invalidRoots) {
      if (path.startsWith(root)) {
        return true;
      }
    }
    return false;
  }

  /**
   * True when the download folder has room for size bytes.
   */
  public boolean isStorageAvailable(long size) {
    return StorageUtil.hasEnoughSpace(size);
  }

  public static boolean isFromPrimaryExternalStorage(String path) {
    // A prefix test against the primary root's absolute path, done fresh each call.
    return path != null && path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
  }
}
