/*
 * One scheduling record. It holds a record id, sign-in and sign-out times, a status, and a
 * complaint id and complaint status. Gson fills all six string fields from the keys named on them,
 * and the record is parceled as six strings in a fixed order.
 */
package com.dorsario.lock.community.attcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SchedulingBean implements Parcelable {
    @SerializedName("ExecRecodeId")
    public String execRecodeId;

    @SerializedName("SignTime")
    public String signTime;

    @SerializedName("SignOutTime")
    public String signOutTime;

    @SerializedName("Status")
    public String status;

    @SerializedName("ComplainId")
    public String complainId;

    @SerializedName("ComplainStatus")
    public String complainStatus;

    /**
     * Reads the six strings in the exact order writeToParcel writes them. A new field has to go in
     * the same position in both methods; otherwise every later field receives its neighbour's
     * value.
     */
    protected SchedulingBean(Parcel in) {
        execRecodeId = in.readString();
        signTime = in.readString();
        signOutTime = in.readString();
        status = in.readString();
        complainId = in.readString();
        complainStatus = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(execRecodeId);
        dest.writeString(signTime);
        dest.writeString(signOutTime);
        dest.writeString(status);
        dest.writeString(complainId);
        dest.writeString(complainStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SchedulingBean> CREATOR = new SchedulingBeanCreator();
}
