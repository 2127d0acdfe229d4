/*
 * Deprecated task-card model that also hands out its DownloadController.
 */
package app.ads;

@Deprecated
public interface LegacyTaskProvider extends TaskCardModel {
  DownloadController getController();
}
