package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Result of a clock-in or clock-out: the id of the stored punch record, empty when none was stored.
 */
public class AttendanceSingInBean implements Parcelable {
    @SerializedName("Id")
    private String id;

    public AttendanceSingInBean() {
    }

    protected AttendanceSingInBean(Parcel in) {
        id = in.readString();
    }

    public static final Creator<AttendanceSingInBean> CREATOR = new AttendanceSingInBeanCreator();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }
}
