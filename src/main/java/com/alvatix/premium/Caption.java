/*
 * Holds five caption strings (id, url, language, name, path) as a Parcelable, so Android can pass
 * a Caption between components.
 */
package com.alvatix.premium;

import android.os.Parcel;
import android.os.Parcelable;

public class Caption implements Parcelable {
    private String id;
    private String url;
    private String language;
    private String name;
    private String path;

    /**
     * Reads the fields in the same order writeToParcel writes them; changing either order alone
     * mixes up the values.
     */
    protected Caption(Parcel in) {
        id = in.readString();
        url = in.readString();
        language = in.readString();
        name = in.readString();
        path = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(language);
        dest.writeString(name);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract; Android uses it to rebuild Caption objects and arrays
     * from a Parcel.
     */
    public static final Creator<Caption> CREATOR = new Creator<Caption>() {
        @Override
        public Caption createFromParcel(Parcel in) {
            return new Caption(in);
        }

        @Override
        public Caption[] newArray(int size) {
            return new Caption[size];
        }
    };
}
