/*
 * Holds one user label (id, name, size and an int centring flag) that Gson fills from the JSON
 * keys in the SerializedName annotations, and that can pass between Android components as a
 * Parcelable.
 */
package com.dorsario.lock.user.userinfo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 用户标签
 */
public class GuideLabelBean implements Parcelable {
    @SerializedName("Id")
    public String id;
    @SerializedName("LabelName")
    public String labelName;
    @SerializedName("Size")
    public float labelsize;
    @SerializedName("IsCenter")
    public int isCenter;

    public GuideLabelBean() {
    }

    @Override
    public String toString() {
        return "[ " +
                " id = " + id +
                " labelName = " + labelName +
                " labelsize = " + labelsize +
                " isCenter = " + isCenter +
                " ]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order the Parcel constructor reads them back. A Parcel
        // has no field names, so reordering either side would shift every later value.
        dest.writeString(this.id);
        dest.writeString(this.labelName);
        dest.writeFloat(this.labelsize);
        dest.writeInt(this.isCenter);
    }


    protected GuideLabelBean(Parcel in) {
        this.id = in.readString();
        this.labelName = in.readString();
        this.labelsize = in.readFloat();
        this.isCenter = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR field by name when unparcelling. It delegates to
     * GuideLabelCreator, which calls the protected Parcel constructor.
     */
    public static final Parcelable.Creator<GuideLabelBean> CREATOR = new GuideLabelCreator();
}
