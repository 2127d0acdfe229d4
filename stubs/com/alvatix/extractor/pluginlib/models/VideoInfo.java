/*
 * Stand-in for the extractor plugin's result model (the product's own plugin, which can't be had).
 * What a page holds: its title, thumbnail, duration in seconds and the formats found on it. It
 * crosses the plugin boundary as JSON and the app's screens as a Parcelable.
 */
package com.alvatix.extractor.pluginlib.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class VideoInfo implements Parcelable {

  /** Where a result came from: the plugin over the network, or one of the two caches. */
  public enum ExtractFrom {
    NETWORK, CACHE, DISTRIBUTE
  }

  private String sourceUrl;
  private String title;
  private String thumbnailUrl;
  private long duration;
  private String alertMessage;
  private List<Format> formats = new ArrayList<>();
  private ExtractFrom extractFrom = ExtractFrom.NETWORK;

  public VideoInfo() {
  }

  public String getSourceUrl() {
    return sourceUrl;
  }

  public void setSourceUrl(String sourceUrl) {
    this.sourceUrl = sourceUrl;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  public void setThumbnailUrl(String thumbnailUrl) {
    this.thumbnailUrl = thumbnailUrl;
  }

  public long getDuration() {
    return duration;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public String getAlertMessage() {
    return alertMessage;
  }

  public List<Format> getFormats() {
    return formats;
  }

  public void setFormats(List<Format> formats) {
    this.formats = formats != null ? formats : new ArrayList<Format>();
  }

  public int getFormatCount() {
    return formats.size();
  }

  public ExtractFrom getExtractFrom() {
    return extractFrom;
  }

  public void setExtractFrom(ExtractFrom extractFrom) {
    this.extractFrom = extractFrom;
  }

  /** True once any format's expire time has passed. */
  public boolean isExpired() {
    long now = System.currentTimeMillis();
    for (Format format : formats) {
      if (format != null && format.getExpireTime() > 0 && format.getExpireTime() * 1000L <= now) {
        return true;
      }
    }
    return false;
  }

  public boolean hasFormatExpireTime() {
    for (Format format : formats) {
      if (format != null && format.getExpireTime() > 0) {
        return true;
      }
    }
    return false;
  }

  /** A page address and at least one format that can be downloaded. */
  public boolean isValid() {
    if (TextUtils.isEmpty(sourceUrl)) {
      return false;
    }
    for (Format format : formats) {
      if (format != null && format.isAvailable()) {
        return true;
      }
    }
    return false;
  }

  public static boolean isValid(VideoInfo videoInfo) {
    return videoInfo != null && videoInfo.isValid();
  }

  public JSONObject toJson() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("sourceUrl", sourceUrl);
    json.put("title", title);
    json.put("thumbnailUrl", thumbnailUrl);
    json.put("duration", duration);
    json.put("alertMessage", alertMessage);
    JSONArray array = new JSONArray();
    for (Format format : formats) {
      array.put(format.toJson());
    }
    json.put("formats", array);
    return json;
  }

  public static VideoInfo fromJson(JSONObject json) {
    VideoInfo info = new VideoInfo();
    info.sourceUrl = json.optString("sourceUrl", null);
    info.title = json.optString("title", null);
    info.thumbnailUrl = json.optString("thumbnailUrl", null);
    info.duration = json.optLong("duration");
    info.alertMessage = json.optString("alertMessage", null);
    JSONArray array = json.optJSONArray("formats");
    if (array != null) {
      for (int i = 0; i < array.length(); i++) {
        JSONObject item = array.optJSONObject(i);
        if (item != null) {
          info.formats.add(Format.fromJson(item));
        }
      }
    }
    return info;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(sourceUrl);
    dest.writeString(title);
    dest.writeString(thumbnailUrl);
    dest.writeLong(duration);
    dest.writeString(alertMessage);
    dest.writeTypedList(formats);
    dest.writeInt(extractFrom.ordinal());
  }

  protected VideoInfo(Parcel in) {
    sourceUrl = in.readString();
    title = in.readString();
    thumbnailUrl = in.readString();
    duration = in.readLong();
    alertMessage = in.readString();
    in.readTypedList(formats, Format.CREATOR);
    extractFrom = ExtractFrom.values()[in.readInt()];
  }

  public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
    @Override
    public VideoInfo createFromParcel(Parcel in) {
      return new VideoInfo(in);
    }

    @Override
    public VideoInfo[] newArray(int size) {
      return new VideoInfo[size];
    }
  };

  @Override
  public String toString() {
    return "VideoInfo{sourceUrl=" + sourceUrl + ", title=" + title + ", formats=" + formats + "}";
  }
}
