package app.ads;

import app.ads.jn;

/**
 * Adds access to the task's DownloadController.
 */
@Deprecated
public interface LegacyTaskProvider extends jn {
  DownloadController getController();
}
