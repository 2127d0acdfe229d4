/*
 * Thin wrappers over java.io.File and StatFs that take path strings and turn failures into false
 * or 0 rather than exceptions. The name helpers delegate to FileNameUtil, so the extension and
 * base-name rules are the same as there. SystemUtil reads storage sizes through getAvailableBytes
 * and getAllBytes.
 */
package com.brarofen.base.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * File and storage helpers over path strings.
 */
public class FileUtil {

  public static boolean exists(String path) {
    return path != null && new File(path).exists();
  }

  public static boolean canWrite(File file) {
    return file != null && file.canWrite();
  }

  /** 0 for a missing file. */
  public static long getFileSize(String path) {
    // File.length() already returns 0 for a path that doesn't exist, so only null needs its own
    // check.
    return path == null ? 0 : new File(path).length();
  }

  /** Free bytes on the volume that holds the path, 0 when it can't be read. */
  public static long getAvailableBytes(String path) {
    try {
      // StatFs throws IllegalArgumentException for a path it can't stat, and the catch turns that
      // into 0.
      return new StatFs(path).getAvailableBytes();
    } catch (RuntimeException e) {
      return 0;
    }
  }

  /** Size in bytes of the volume that holds the path, 0 when it can't be read. */
  public static long getAllBytes(String path) {
    try {
      return new StatFs(path).getTotalBytes();
    } catch (RuntimeException e) {
      return 0;
    }
  }

  /** Whether the path lies on the primary external storage. */
  public static boolean isExternalFile(Context context, String path) {
    String root = Environment.getExternalStorageDirectory().getAbsolutePath();
    return path != null && (path.equals(root) || path.startsWith(root + File.separator));
  }

  public static String getFileName(String path) {
    return FileNameUtil.getFileName(path);
  }

  /** Text after the last dot of the file name, "" when there is none. */
  public static String getFileExtension(String path) {
    return FileNameUtil.getExtension(path);
  }

  public static String getFileNameWithoutExtension(String path) {
    return FileNameUtil.getBaseName(path);
  }

  public static boolean deleteFile(String path) {
    return path != null && new File(path).delete();
  }

  /** Deletes the file or the directory with all it holds; true when nothing is left. */
  public static boolean deleteDirectory(File file) {
    if (file == null) {
      return false;
    }
    // listFiles is null for a plain file or a directory that can't be read, which ends the
    // recursion. Children must be deleted first because File.delete fails on a directory that
    // isn't empty.
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        deleteDirectory(child);
      }
    }
    // A path that never existed also reports true, since nothing is left there.
    return file.delete() || !file.exists();
  }

  public static boolean renameFile(String from, String to) {
    // Both paths must be non-null, because new File(null) throws.
    return new File(from).renameTo(new File(to));
  }

  /** The file a file:// uri names. */
  public static File UriToFile(Uri uri) {
    // Only the path part of the uri is used; its scheme and authority are ignored.
    return new File(uri.getPath());
  }
}
