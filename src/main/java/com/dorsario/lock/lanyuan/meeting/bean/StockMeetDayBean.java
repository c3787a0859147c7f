/*
 * Carries one hour slot's time and count from the stock JSON via Gson, plus the local isSelect
 * flag, and can be passed between screens as a Parcelable.
 */
package com.dorsario.lock.lanyuan.meeting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** The stock of one hour slot of a meeting room on one day; isSelect is the user's pick. */
public class StockMeetDayBean implements Parcelable {
    @SerializedName("time")
    public String time;
    @SerializedName("count")
    public int count;
    /**
     * Has no SerializedName; it is set on the client and written into the parcel with the other
     * fields.
     */
    public boolean isSelect;

    public StockMeetDayBean() {
    }

    protected StockMeetDayBean(Parcel in) {
        // Reads in the exact order writeToParcel writes: time, count, then isSelect as one byte.
        time = in.readString();
        count = in.readInt();
        isSelect = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeInt(count);
        // The boolean goes in as byte 1 or 0; any non-zero byte reads back as true.
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }

    public static final Parcelable.Creator<StockMeetDayBean> CREATOR = new Parcelable.Creator<StockMeetDayBean>() {
        @Override
        public StockMeetDayBean createFromParcel(Parcel source) {
            return new StockMeetDayBean(source);
        }

        @Override
        public StockMeetDayBean[] newArray(int size) {
            return new StockMeetDayBean[size];
        }
    };
}
