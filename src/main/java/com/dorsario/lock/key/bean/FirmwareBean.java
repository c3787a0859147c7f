/*
 * Holds firmware update data parsed by Gson from short JSON keys ("I", "M", "Da", "Uc", "Ha", "T")
 * and passed between components as a Parcelable. writeToParcel and the parcel constructor share
 * one field order, with fileType third, and both must keep it.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FirmwareBean implements Parcelable {
    @SerializedName(value = "I")
    public boolean   isUpdate = false;
    @SerializedName(value = "M")
    public String    md5;
    @SerializedName(value = "Da")
    public String    downloadAddress;
    @SerializedName(value = "Uc")
    public String    updateCode;
    @SerializedName(value = "Ha")
    public String    htmlAddress;
    @SerializedName(value = "T")
    public int       fileType;

    public FirmwareBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a byte, 1 for true; any non-zero byte reads back as true.
        dest.writeByte(this.isUpdate ? (byte) 1 : (byte) 0);
        dest.writeString(this.md5);
        dest.writeInt(this.fileType);
        dest.writeString(this.updateCode);
        dest.writeString(this.downloadAddress);
        dest.writeString(this.htmlAddress);
    }

    protected FirmwareBean(Parcel in) {
        this.isUpdate = in.readByte() != 0;
        this.md5 = in.readString();
        this.fileType = in.readInt();
        this.updateCode = in.readString();
        this.downloadAddress = in.readString();
        this.htmlAddress = in.readString();
    }

    public static final Creator<FirmwareBean> CREATOR = new FirmwareBeanCreator();
}
