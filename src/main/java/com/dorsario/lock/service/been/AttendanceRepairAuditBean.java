/*
 * Holds a single id string, which Gson fills from the JSON key "Id" and which crosses a Parcel as
 * one string.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Result of approving or rejecting a make-up punch request.
 */
public class AttendanceRepairAuditBean implements Parcelable {
    @SerializedName("Id")
    private String id;

    public AttendanceRepairAuditBean() {
    }

    /**
     * Reads back the one string that writeToParcel writes, so a null id stays null; any new field
     * must be written and read in the same order, or later reads shift.
     */
    protected AttendanceRepairAuditBean(Parcel in) {
        id = in.readString();
    }

    public static final Creator<AttendanceRepairAuditBean> CREATOR = new AttendanceRepairAuditBeanCreator();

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
