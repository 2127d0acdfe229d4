/*
 * Task record for APK downloads that adds a package name, a version and an installer to the string
 * map that TaskInfo round-trips through toExtraMap and fromExtraMap.
 */
package app.ads;

import com.miterix.download.DownloadInfo;
import com.alvatix.taskManager.datasets.TaskInfo;

import java.util.Map;

import androidx.collection.ArrayMap;

public class ApkTaskInfo extends TaskInfo {
  private String packageName;
  private String version;
  private String installer;

  /**
   * The no-argument form uses id -1 and marks the content as APP; the id constructor leaves
   * contentType as TaskInfo sets it.
   */
  public ApkTaskInfo() {
    this(-1);
    this.contentType = DownloadInfo.ContentType.APP;
  }

  public ApkTaskInfo(long id) {
    super(TaskInfo.TaskType.TASK_APK, id);
  }

  public String getPackageName() {
    return packageName;
  }

  public String getInstaller() {
    return installer;
  }

  @Override
  public Map<String, String> toExtraMap() {
    Map<String, String> map = super.toExtraMap();
    // Falls back to an empty map when the parent contributes none.
    if (map == null) {
      map = new ArrayMap<>();
    }
    map.put("packageName", packageName);
    map.put("version", version);
    map.put("installer", installer);
    return map;
  }

  @Override
  public void fromExtraMap(Map<String, String> map) {
    super.fromExtraMap(map);
    packageName = map.get("packageName");
    if (packageName == null) {
      packageName = "";
    }
    // Package name and version default to an empty string when absent, but installer stays null.
    version = map.get("version");
    if (version == null) {
      version = "";
    }
    installer = map.get("installer");
  }
}
