/*
 * Throttles all transfers against one shared one-second window. Every read adds its bytes to the
 * window, and the caller sleeps until those bytes fit the limit.
 */
package app.ads;

/**
 * One speed limit shared by every download, in bytes per second; 0 or less means no limit. A
 * transfer calls acquire after each read and sleeps while it is ahead of the limit.
 */
public class DownloadSpeedLimiter {
  private static long limit = -1;
  private static long windowStart;
  private static long windowBytes;

  public static synchronized void setSpeedLimit(long bytesPerSecond) {
    limit = bytesPerSecond;
    // Changing the limit restarts the window, so bytes counted under the old limit don't cause
    // sleeps under the new one.
    windowStart = System.currentTimeMillis();
    windowBytes = 0;
  }

  public static void acquire(int bytes) {
    long sleep;
    synchronized (DownloadSpeedLimiter.class) {
      if (limit <= 0) {
        return;
      }
      long now = System.currentTimeMillis();
      // After a full second the window and its count start over, so a stalled transfer isn't
      // punished for bytes from earlier windows.
      if (now - windowStart >= 1000) {
        windowStart = now;
        windowBytes = 0;
      }
      windowBytes += bytes;
      // The bytes of this window are due no sooner than their share of a second.
      sleep = windowStart + windowBytes * 1000 / limit - now;
    }
    // The sleep happens outside the lock, so other threads can still count their reads. Example: a
    // limit of 1000 with 500 bytes read 100 ms into the window sleeps 400 ms.
    if (sleep > 0) {
      try {
        Thread.sleep(sleep);
      } catch (InterruptedException e) {
        // On interrupt, the flag is set again and the call returns early, so the thread can still
        // see that it was interrupted.
        Thread.currentThread().interrupt();
      }
    }
  }
}
