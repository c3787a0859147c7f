/*
 * Carries update details that Gson fills from compact JSON keys such as "I", "Da" and "M", and it
 * lets them travel between Android components as a Parcelable. Writing and reading follow one
 * fixed field order, and CREATOR hands rebuilding to the protected Parcel constructor.
 */
package com.dorsario.lock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 新版本信息
 */
public class VersionUpdateBean implements Parcelable {

    @SerializedName("I")
    public boolean isUpdate = false;
    @SerializedName("T")
    public int fileType;
    @SerializedName("Da")
    public String downloadAddress;
    @SerializedName("Ha")
    public String htmlAddress;
    @SerializedName("Cv")
    public String currentVersion;
    @SerializedName("Uc")
    public String updateCode;
    @SerializedName("M")
    public String md5;
    @SerializedName("Description")
    public String description;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in an order unlike their declaration order. The Parcel constructor must
     * read them in exactly this sequence, or every later value shifts into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.currentVersion);
        // The boolean is stored as one byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte(this.isUpdate ? (byte) 1 : (byte) 0);
        dest.writeString(this.md5);
        dest.writeInt(this.fileType);
        dest.writeString(this.updateCode);
        dest.writeString(this.downloadAddress);
        dest.writeString(this.htmlAddress);
        dest.writeString(this.description);
    }

    public VersionUpdateBean() {
    }

    protected VersionUpdateBean(Parcel in) {
        this.currentVersion = in.readString();
        this.isUpdate = in.readByte() != 0;
        this.md5 = in.readString();
        this.fileType = in.readInt();
        this.updateCode = in.readString();
        this.downloadAddress = in.readString();
        this.htmlAddress = in.readString();
        this.description = in.readString();

    }

    public static final Parcelable.Creator<VersionUpdateBean> CREATOR = new VersionUpdateBeanCreator();
}
