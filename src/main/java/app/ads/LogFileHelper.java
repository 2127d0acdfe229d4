/*
 * Static helpers for the slog check tasks: whether a check is due, whether a log file is finished,
 * and moving a file into another directory.
 */
package app.ads;

import java.io.File;

/**
 * File steps of the slog check tasks.
 */
public final class LogFileHelper {

  private LogFileHelper() {
  }

  public static boolean isCheckDue(CheckWrapper wrapper) {
    // nextCheck is in epoch milliseconds; a check due exactly now counts as due.
    return wrapper.nextCheck <= System.currentTimeMillis();
  }

  /** A finished log file: the record thread writes under a temporary name and renames at the end. */
  public static boolean isReadyToMove(File dir, String fileName) {
    return LogFileUtil.isLogFile(fileName) && new File(dir, fileName).isFile();
  }

  /** Moves dir/fileName into dstDir, which is created when missing; returns the new file. */
  public static File moveFile(File dir, String dstDir, String fileName) {
    File dstFile = new File(dstDir, fileName);
    // Creates dstDir and any missing parents, and does nothing when they already exist.
    dstFile.getParentFile().mkdirs();
    new File(dir, fileName).renameTo(dstFile);
    return dstFile;
  }
}
