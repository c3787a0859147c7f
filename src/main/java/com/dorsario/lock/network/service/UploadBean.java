/*
 * Holds the key and URL of an uploaded file. Gson fills it from JSON through the SerializedName
 * keys, and it can be passed between Android components as a Parcelable.
 */
package com.dorsario.lock.network.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UploadBean implements Parcelable {
    public static final Parcelable.Creator<UploadBean> CREATOR = new UploadBeanCreator();
    @SerializedName("FileKey")
    public String fileKey;
    @SerializedName("FileUrl")
    public String fileUrl;

    public UploadBean() {
    }

    public String toString() {
        return "UploadBean{fileUrl='" + this.fileUrl + "', fileKey='" + this.fileKey + "'}";
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        // writeToParcel and the Parcel constructor must use the same order, fileUrl then fileKey,
        // or the two strings swap when read back.
        dest.writeString(this.fileUrl);
        dest.writeString(this.fileKey);
    }

    protected UploadBean(Parcel in) {
        this.fileUrl = in.readString();
        this.fileKey = in.readString();
    }
}
