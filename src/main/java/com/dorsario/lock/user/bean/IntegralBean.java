/*
 * Holds a score that Gson reads from the Score JSON key as a String, not a number, and passes on
 * as a Parcelable.
 */
package com.dorsario.lock.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class IntegralBean implements Parcelable {

    @SerializedName("Score")
    public String score;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(score);
    }

    protected IntegralBean(Parcel in) {
        this.score = in.readString();
    }

    public static final Parcelable.Creator<IntegralBean> CREATOR = new IntegralBeanCreator();
}
