/*
 * Parcelable holder of thirteen nullable string fields. writeToParcel and the Parcel constructor
 * must use the same field order, because a Parcel stores values by position and the reader takes
 * them in sequence. CREATOR sends Android's unparceling through the Parcel constructor and through
 * plain array allocation.
 */
package com.alvatix.premium.share;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The details of a share, carried between components and reported with it. Null values survive
 * because writeString accepts null.
 */
public class ShareDetailInfo implements Parcelable {

  public String contentId;
  public String snapListId;
  public String creatorId;
  public String category;
  public String editor;
  public String title;
  public String contentUrl;
  public String positionSource;
  /** Report properties as a JSON object string. */
  public String extraProperties;
  public String filePath;
  public String pageUrl;
  public String pageTitle;
  public String coverUrl;

  /**
   * Leaves every field null, and callers fill the public fields directly.
   */
  public ShareDetailInfo() {
  }

  /**
   * Zero because no file descriptors are written.
   */
  @Override public int describeContents() {
    return 0;
  }

  /**
   * A new field needs a write appended here and a read at the same position in the Parcel
   * constructor; a mismatch shifts every field after it.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.contentId);
    dest.writeString(this.snapListId);
    dest.writeString(this.creatorId);
    dest.writeString(this.category);
    dest.writeString(this.editor);
    dest.writeString(this.title);
    dest.writeString(this.contentUrl);
    dest.writeString(this.positionSource);
    dest.writeString(this.extraProperties);
    dest.writeString(this.filePath);
    dest.writeString(this.pageUrl);
    dest.writeString(this.pageTitle);
    dest.writeString(this.coverUrl);
  }

  protected ShareDetailInfo(Parcel in) {
    this.contentId = in.readString();
    this.snapListId = in.readString();
    this.creatorId = in.readString();
    this.category = in.readString();
    this.editor = in.readString();
    this.title = in.readString();
    this.contentUrl = in.readString();
    this.positionSource = in.readString();
    this.extraProperties = in.readString();
    this.filePath = in.readString();
    this.pageUrl = in.readString();
    this.pageTitle = in.readString();
    this.coverUrl = in.readString();
  }

  /**
   * Android finds this static field by the name CREATOR to rebuild instances from a Parcel.
   */
  public static final Parcelable.Creator<ShareDetailInfo> CREATOR = new Creator<ShareDetailInfo>() {
    @Override public ShareDetailInfo createFromParcel(Parcel parcel) {
      return newInstance(parcel);
    }

    // Returns an array of the requested size filled with nulls.
    @Override public ShareDetailInfo[] newArray(int size) {
      return newArrayOf(size);
    }

    public ShareDetailInfo newInstance(Parcel parcel) {
      return new ShareDetailInfo(parcel);
    }

    public ShareDetailInfo[] newArrayOf(int size) {
      return new ShareDetailInfo[size];
    }
  };
}
