/*
 * Carries the "Id" string from the JSON reply and writes it to a Parcel as its only value, so the
 * bean can be passed between Android components.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Result of a make-up punch request: the id of the created application.
 */
public class AttendanceRepairBean implements Parcelable {
    @SerializedName("Id")
    private String id;

    public AttendanceRepairBean() {
    }

    /**
     * Mirrors writeToParcel, with one readString matching one writeString; a new field needs the
     * same position in both methods, or every later read gets the wrong value.
     */
    protected AttendanceRepairBean(Parcel in) {
        id = in.readString();
    }

    public static final Creator<AttendanceRepairBean> CREATOR = new AttendanceRepairBeanCreator();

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
