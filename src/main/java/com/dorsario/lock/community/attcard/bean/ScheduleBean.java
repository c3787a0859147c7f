/*
 * One day's schedule entry: a sign date string from "SignDate" and an int status from "Status". It
 * is parceled as a string followed by an int.
 */
package com.dorsario.lock.community.attcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ScheduleBean implements Parcelable {
    @SerializedName("SignDate")
    public String signDate;

    @SerializedName("Status")
    public int status;

    /**
     * Reads the string first and the int second, exactly as writeToParcel writes them; changing
     * one order without the other breaks reading.
     */
    protected ScheduleBean(Parcel in) {
        signDate = in.readString();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(signDate);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScheduleBean> CREATOR = new ScheduleBeanCreator();
}
