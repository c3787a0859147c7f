/*
 * Family member entry with a name, phone and photo URL, which Gson reads under the keys Name,
 * PhoneNum and PhotoUrl, and which is passed between Android components as a Parcel.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * @类名：关联家人的实体类
 */
public class KeyFamilyBean implements Parcelable {
    @SerializedName("Name")
    public String name = "";
    @SerializedName("PhoneNum")
    public String phone = "";
    @SerializedName("PhotoUrl")
    public String photoUrl = "";

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.photoUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<KeyFamilyBean> CREATOR = new KeyFamilyBeanCreator();

    /**
     * Reads the three strings in the same order that writeToParcel writes them.
     */
    public KeyFamilyBean(Parcel in) {
        this.name = in.readString();
        this.phone = in.readString();
        this.photoUrl = in.readString();
    }
}
