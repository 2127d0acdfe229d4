/*
 * Keeps the media store in step with file changes. scanMediaFile asks the platform scanner to
 * index a path, and notifyFileDeleted removes the store rows whose data column matches a deleted
 * path.
 */
package com.brarofen.base.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

/**
 * Keeps the platform's media store in step with files the app writes and deletes.
 */
public class MediaScanUtil {

  public static void scanMediaFile(Context context, String path) {
    // With null mime types the scanner works out the type from the file, and with no callback the
    // caller doesn't wait for the scan.
    MediaScannerConnection.scanFile(context, new String[] {path}, null, null);
  }

  /**
   * The media store may hold no row of the file, or one it lets no other app delete (it throws
   * then): the file itself is gone either way.
   */
  public static void notifyFileDeleted(Context context, String path) {
    try {
      // The match is on the exact path string, so it must be written the way the store recorded
      // it.
      context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
          MediaStore.MediaColumns.DATA + "=?", new String[] {path});
    } catch (SecurityException e) {
      // nothing of the store to tell
    }
  }
}
