/*
 * Carries a feedback message and the sender's contact details, filled by Gson from the ContactInfo
 * and Content keys and passed on as a Parcelable.
 */
package com.dorsario.lock.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FeedbackBean implements Parcelable {
    public FeedbackBean() {
    }

    @SerializedName("ContactInfo")
    public String contactInfo;
    @SerializedName("Content")
    public String content;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contactInfo);
        dest.writeString(this.content);
    }

    /**
     * Reads both strings in the order writeToParcel writes them, contact info first; null strings
     * round-trip as null.
     */
    protected FeedbackBean(Parcel in) {
        this.contactInfo = in.readString();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<FeedbackBean> CREATOR = new FeedbackBeanCreator();
}
