/*
 * Holds a bill-key regular expression and its accompanying message from JSON. It is parcelled as
 * two strings in a fixed order, and PayProjectsBean embeds it as its regex field.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RegexBean implements Parcelable {
    @SerializedName("BillKeyRegex")
    public String billKeyRegex;
    @SerializedName("msg")
    public String msg;

    public RegexBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.billKeyRegex);
        dest.writeString(this.msg);
    }

    /**
     * Reads the pattern first and then the message, matching writeToParcel.
     */
    protected RegexBean(Parcel in) {
        this.billKeyRegex = in.readString();
        this.msg = in.readString();
    }

    public static final Creator<RegexBean> CREATOR = new RegexBeanCreator();
}
