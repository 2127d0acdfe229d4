/*
 * Stand-in for the extractor plugin's format model (the product's own plugin, which can't be had).
 * One downloadable stream of a page: its tag, label, address, type and size. It crosses the plugin
 * boundary as JSON and the app's screens as a Parcelable.
 */
package com.alvatix.extractor.pluginlib.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Format implements Parcelable, Cloneable {
  private String tag;
  private String alias;
  private String downloadUrl;
  private String mime;
  private String ext;
  private long size;
  private int height;
  private int bitrate;
  private int codecId;
  /** Epoch seconds after which the url stops working; 0 when it does not expire. */
  private long expireTime;

  public Format() {
  }

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public String getAlias() {
    return alias;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  public String getDownloadUrl() {
    return downloadUrl;
  }

  public void setDownloadUrl(String downloadUrl) {
    this.downloadUrl = downloadUrl;
  }

  public String getMime() {
    return mime;
  }

  public void setMime(String mime) {
    this.mime = mime;
  }

  public String getExt() {
    return ext;
  }

  public void setExt(String ext) {
    this.ext = ext;
  }

  public long getSize() {
    return size;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public int getBitrate() {
    return bitrate;
  }

  public void setBitrate(int bitrate) {
    this.bitrate = bitrate;
  }

  public int getCodecId() {
    return codecId;
  }

  public void setCodecId(int codecId) {
    this.codecId = codecId;
  }

  public long getExpireTime() {
    return expireTime;
  }

  public void setExpireTime(long expireTime) {
    this.expireTime = expireTime;
  }

  public boolean isAvailable() {
    return !TextUtils.isEmpty(downloadUrl);
  }

  public boolean isAudio() {
    return mime != null && mime.startsWith("audio/");
  }

  public boolean isVideo() {
    return mime != null && mime.startsWith("video/");
  }

  public Format copy() throws CloneNotSupportedException {
    return (Format) clone();
  }

  public JSONObject toJson() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("tag", tag);
    json.put("alias", alias);
    json.put("downloadUrl", downloadUrl);
    json.put("mime", mime);
    json.put("ext", ext);
    json.put("size", size);
    json.put("height", height);
    json.put("bitrate", bitrate);
    json.put("codecId", codecId);
    json.put("expireTime", expireTime);
    return json;
  }

  public static Format fromJson(JSONObject json) {
    Format format = new Format();
    format.tag = json.optString("tag", null);
    format.alias = json.optString("alias", null);
    format.downloadUrl = json.optString("downloadUrl", null);
    format.mime = json.optString("mime", null);
    format.ext = json.optString("ext", null);
    format.size = json.optLong("size");
    format.height = json.optInt("height");
    format.bitrate = json.optInt("bitrate");
    format.codecId = json.optInt("codecId");
    format.expireTime = json.optLong("expireTime");
    return format;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(tag);
    dest.writeString(alias);
    dest.writeString(downloadUrl);
    dest.writeString(mime);
    dest.writeString(ext);
    dest.writeLong(size);
    dest.writeInt(height);
    dest.writeInt(bitrate);
    dest.writeInt(codecId);
    dest.writeLong(expireTime);
  }

  protected Format(Parcel in) {
    tag = in.readString();
    alias = in.readString();
    downloadUrl = in.readString();
    mime = in.readString();
    ext = in.readString();
    size = in.readLong();
    height = in.readInt();
    bitrate = in.readInt();
    codecId = in.readInt();
    expireTime = in.readLong();
  }

  public static final Creator<Format> CREATOR = new Creator<Format>() {
    @Override
    public Format createFromParcel(Parcel in) {
      return new Format(in);
    }

    @Override
    public Format[] newArray(int size) {
      return new Format[size];
    }
  };

  @Override
  public String toString() {
    return "Format{tag=" + tag + ", alias=" + alias + ", mime=" + mime + ", size=" + size + ", downloadUrl=" + downloadUrl + "}";
  }
}
