/*
 * Holds a date string and a count string read from the Ymd and IdCount JSON keys, and carries both
 * across Android parcels. Both fields stay Strings, so the count is never parsed as a number here.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DatePointBean implements Parcelable {

    @SerializedName("IdCount")
    private String IdCount;
    @SerializedName("Ymd")
    private String Ymd;

    /**
     * Reads IdCount before Ymd, the order writeToParcel writes them; swapping only one side would
     * swap the two values.
     */
    protected DatePointBean(Parcel in) {
        IdCount = in.readString();
        Ymd = in.readString();
    }

    public String getIdCount() {
        return IdCount;
    }

    public String getYmd() {
        return Ymd;
    }

    public void setIdCount(String IdCount) {
        this.IdCount = IdCount;
    }

    public void setYmd(String Ymd) {
        this.Ymd = Ymd;
    }

    @Override
    public String toString() {
        return "DatePointBean{" +
                "IdCount='" + IdCount + '\'' +
                ", Ymd='" + Ymd + '\'' +
                '}';
    }

    public static final Creator<DatePointBean> CREATOR = new DatePointBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(IdCount);
        dest.writeString(Ymd);
    }
}
