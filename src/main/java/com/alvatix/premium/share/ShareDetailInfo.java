package com.alvatix.premium.share;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Nine string slots carried between components. Null values survive because writeString accepts
 * null.
 */
public class ShareDetailInfo implements Parcelable {

  public String value1;
  public String value2;
  public String value3;
  public String value4;
  public String value5;
  public String value6;
  public String value7;
  public String value8;
  public String value9;

  public ShareDetailInfo() {
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * The write order must match the Parcel constructor exactly. Any reordering shifts every value
   * read back.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.value1);
    dest.writeString(this.value2);
    dest.writeString(this.value3);
    dest.writeString(this.value4);
    dest.writeString(this.value5);
    dest.writeString(this.value6);
    dest.writeString(this.value7);
    dest.writeString(this.value8);
    dest.writeString(this.value9);
  }

  protected ShareDetailInfo(Parcel in) {
    this.value1 = in.readString();
    this.value2 = in.readString();
    this.value3 = in.readString();
    this.value4 = in.readString();
    this.value5 = in.readString();
    this.value6 = in.readString();
    this.value7 = in.readString();
    this.value8 = in.readString();
    this.value9 = in.readString();
  }

  /**
   * Android locates this field by the name CREATOR when unparceling, so it must keep that name.
   */
  public static final Parcelable.Creator<ShareDetailInfo> CREATOR = new Creator<ShareDetailInfo>() {
    @Override public ShareDetailInfo createFromParcel(Parcel parcel) {
      return newInstance(parcel);
    }

    // Returns an array of nulls for the framework to fill.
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
