/*
 * One complaint record: a description and a date-time, both strings that Gson fills from
 * "ComplainDesc" and "ComplainDateTime". It is parceled in that order.
 */
package com.dorsario.lock.community.attcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RecordBean implements Parcelable {
    @SerializedName("ComplainDesc")
    public String complainDesc;

    @SerializedName("ComplainDateTime")
    public String complainDateTime;

    /**
     * Must read the description first and the date-time second, matching writeToParcel, or the two
     * values trade places.
     */
    protected RecordBean(Parcel in) {
        complainDesc = in.readString();
        complainDateTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(complainDesc);
        dest.writeString(complainDateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecordBean> CREATOR = new RecordBeanCreator();
}
