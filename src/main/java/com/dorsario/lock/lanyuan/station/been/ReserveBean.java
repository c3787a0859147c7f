/*
 * Holds a record with a single Gson-mapped Id. When passed through a Parcel, that id is written
 * and read back as one string.
 */
package com.dorsario.lock.lanyuan.station.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 只有一个唯一的Id
 */

public class ReserveBean implements android.os.Parcelable {

    @SerializedName("Id")
    public String mId;

    protected ReserveBean(Parcel in) {
        mId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static CREATOR field, and it is backed by ReserveBeanCreator.
     */
    public static final Creator<ReserveBean> CREATOR = new ReserveBeanCreator();
}
