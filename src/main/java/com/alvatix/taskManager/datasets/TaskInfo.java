/*
 * Carries one download task as plain public fields, filled either through the constructors or
 * through Builder, which writes into a single TaskInfo and returns that same object. A new task
 * starts with status PENDING, the current time and countsTowardLimit set; without an id it starts
 * at -1. Subclasses keep their own data by turning it into a string map and back through
 * toExtraMap and fromExtraMap.
 */
package com.alvatix.taskManager.datasets;

import android.text.TextUtils;

import com.alvatix.extractor.pluginlib.models.Format;
import com.miterix.download.DownloadInfo;

import java.util.Map;

/**
 * One download task as the task manager stores it: a row of TaskStatusUpdater's table. Fields are
 * public and read directly; createTime is in seconds, sizes in bytes and progress in percent.
 */
public class TaskInfo {

  /**
   * The order is the order of the download list: running tasks first, finished ones last.
   */
  public enum TaskStatus {
    RUNNING, PENDING, PAUSED, WARNING, ERROR, FINISH, DELETED
  }

  public enum TaskType {
    UNKNOWN, TASK_VIDEO, TASK_MP3, TASK_M4A, TASK_1080P, TASK_WEBM, TASK_WEBM_MP3,
    TASK_DIRECT_DOWNLOAD, TASK_WHATSAPP, TASK_PLUGIN, TASK_PATCH, TASK_APK
  }

  public long id;
  public TaskType type;
  public TaskStatus status = TaskStatus.PENDING;
  public DownloadInfo.ContentType contentType;
  /**
   * Identifies the same download across requests, such as a page url with its format tag.
   */
  public String key;
  public String title;
  /**
   * The page the download was started from.
   */
  public String url;
  /**
   * The stream to fetch, and for video-only formats the audio stream to combine with it.
   */
  public String downloadUrl;
  public String audioUrl;
  /**
   * Tag of the chosen format.
   */
  public String format;
  public String category;
  public String thumbnailUrl;
  public String coverUrl;
  public String album;
  public String artist;
  public long duration;
  public long totalSize;
  public long downloadedSize;
  public int progress;
  public long speed;
  public long createTime;
  public int failTimes;
  /**
   * Shown in place of the sizes: why the task failed, or what it is doing, such as merging.
   */
  public String statusText;
  /**
   * A task that doesn't count toward the limit gets a slot of its own.
   */
  public boolean countsTowardLimit = true;
  public boolean completed;
  public String extraValue;
  private String filePath;

  public TaskInfo(TaskType type) {
    this(type, -1);
  }

  public TaskInfo(TaskType type, long id) {
    this.type = type;
    this.id = id;
    // Whole seconds, truncated: 12,345 ms gives 12.
    this.createTime = System.currentTimeMillis() / 1000;
  }

  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public String getContentUrl() {
    return url;
  }

  public String getCategory() {
    return category;
  }

  public String getArtist() {
    return artist;
  }

  /**
   * Extra values of subclasses, stored with the row. The base class has none.
   */
  public Map<String, String> toExtraMap() {
    // null, not an empty map, so callers must check for null.
    return null;
  }

  /**
   * The base class reads nothing from the map.
   */
  public void fromExtraMap(Map<String, String> map) {
  }

  public static class Builder {
    /**
     * Builder starts from TASK_VIDEO, so a task whose type is never set is a video task; every
     * setter writes this one object, so using the builder after build also changes the returned
     * task.
     */
    private final TaskInfo info = new TaskInfo(TaskType.TASK_VIDEO);

    public Builder setType(TaskType type) {
      info.type = type;
      return this;
    }

    public Builder setKey(String key) {
      info.key = key;
      return this;
    }

    public Builder setUrl(String url) {
      info.url = url;
      return this;
    }

    public Builder setDownloadUrl(String downloadUrl) {
      info.downloadUrl = downloadUrl;
      return this;
    }

    public Builder setAudioUrl(String audioUrl) {
      info.audioUrl = audioUrl;
      return this;
    }

    /**
     * Takes the format's tag, size, stream url and kind (audio or video). A format with an audio
     * stream to combine is given through setAudioUrl.
     */
    public Builder setFormat(Format format) {
      info.format = format.getTag();
      // Replaces any size set before.
      info.totalSize = format.getSize();
      // A format that is both audio and video becomes AUDIO; one that is neither keeps the content
      // type already set.
      info.contentType = format.isAudio() ? DownloadInfo.ContentType.AUDIO
          : format.isVideo() ? DownloadInfo.ContentType.VIDEO : info.contentType;
      // Call order matters: a url from an earlier setDownloadUrl is kept, while setDownloadUrl
      // after this call replaces the format's url.
      if (TextUtils.isEmpty(info.downloadUrl)) {
        info.downloadUrl = format.getDownloadUrl();
      }
      return this;
    }

    /**
     * With contentFromCategory the content type follows the category: audio or video.
     */
    public Builder setFormatCategory(String category, boolean contentFromCategory) {
      info.category = category;
      if (contentFromCategory) {
        // Any other category leaves the content type as it is; of setFormat, setFormatCategory and
        // setContentType, the last call that sets a type wins.
        info.contentType = "category_audio".equals(category) ? DownloadInfo.ContentType.AUDIO
            : "category_video".equals(category) ? DownloadInfo.ContentType.VIDEO
            : info.contentType;
      }
      return this;
    }

    public Builder setContentType(DownloadInfo.ContentType contentType) {
      info.contentType = contentType;
      return this;
    }

    public Builder setTitle(String title) {
      info.title = title;
      return this;
    }

    public Builder setThumbnail(String thumbnail) {
      info.thumbnailUrl = thumbnail;
      return this;
    }

    public Builder setDuration(long duration) {
      info.duration = duration;
      return this;
    }

    public Builder setFilePath(String filePath) {
      info.filePath = filePath;
      return this;
    }

    public TaskInfo build() {
      // The default key joins page url and format tag: url "p" with format "22" gives "p#22", and
      // an unset value shows as "null", e.g. "p#null".
      if (TextUtils.isEmpty(info.key)) {
        info.key = info.url + "#" + info.format;
      }
      return info;
    }
  }
}
