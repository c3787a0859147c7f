/*
 * Holds one record entry as Gson fills it from the JSON keys GetDate, Score and FromType, all kept
 * as strings, and carries it between Android components through a Parcel.
 */
package com.dorsario.lock.user.integral.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class IntegralRecordBean implements Parcelable {
    @SerializedName("GetDate")
    public String date;
    @SerializedName("Score")
    public String score;
    @SerializedName("FromType")
    public String type;
    /**
     * Reads type, date, then score, the same order writeToParcel writes them; changing one order
     * without the other swaps fields.
     */
    protected IntegralRecordBean(Parcel in) {
        type = in.readString();
        date = in.readString();
        score = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(date);
        dest.writeString(score);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IntegralRecordBean> CREATOR = new IntegralRecordBeanCreator();
}
