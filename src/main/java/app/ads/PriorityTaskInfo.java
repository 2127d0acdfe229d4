/*
 * Task record whose extra map carries a directory name, a priority list, a process priority type
 * and an HTTP URL, while the numeric priority itself lives in extraValue.
 */
package app.ads;

import com.alvatix.taskManager.datasets.TaskInfo;

import java.util.Map;

import androidx.collection.ArrayMap;

public class PriorityTaskInfo extends TaskInfo {
  /**
   * key: directoryName
   */
  private String directoryName;
  /**
   * key: priorities
   */
  private String priorities;
  /**
   * key: processPriorityType
   */
  private int processPriorityType;
  /**
   * Priority parsed from the stored extra value.
   */
  private long priorityValue;
  /**
   * key: httpurl
   */
  private String httpUrl;

  public PriorityTaskInfo(TaskInfo.TaskType taskType, long id) {
    super(taskType, id);
  }

  /**
   * Parses extraValue on every call and caches it in the field, e.g. "42" gives 42, while a null
   * or non-numeric value such as "abc" gives 0.
   */
  public long getPriorityValue() {
    try {
      priorityValue = Long.valueOf(extraValue);
    } catch (Exception e) {
      priorityValue = 0;
    }
    return priorityValue;
  }

  /**
   * Writes only extraValue, as a decimal string, so getPriorityValue later reads back the same
   * number.
   */
  public void setPriorityValue(long priorityValue) {
    this.extraValue = String.valueOf(priorityValue);
  }

  @Override
  public Map<String, String> toExtraMap() {
    Map<String, String> map = super.toExtraMap();
    if (map == null) {
      map = new ArrayMap<>();
    }
    map.put("priorities", priorities);
    // The type is stored as a decimal string, and fromExtraMap parses it back.
    map.put("processPriorityType", String.valueOf(processPriorityType));
    map.put("directoryName", directoryName);
    // The key is lowercase "httpurl", and fromExtraMap must read it with exactly the same
    // spelling.
    map.put("httpurl", httpUrl);
    return map;
  }

  @Override
  public void fromExtraMap(Map<String, String> map) {
    super.fromExtraMap(map);
    // Missing string entries become empty strings, so these fields are never null after loading.
    directoryName = map.get("directoryName");
    if (directoryName == null) {
      directoryName = "";
    }
    priorities = map.get("priorities");
    if (priorities == null) {
      priorities = "";
    }
    httpUrl = map.get("httpurl");
    if (httpUrl == null) {
      httpUrl = "";
    }

    // If the entry is missing or not an integer, the exception is swallowed and the previous value
    // stays, which is 0 on a fresh object.
    try {
      processPriorityType = Integer.valueOf(map.get("processPriorityType"));
    } catch (Exception e) {

    }
  }
}
