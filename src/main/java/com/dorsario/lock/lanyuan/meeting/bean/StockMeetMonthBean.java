/*
 * Holds one date and its list of StockMeetDayBean slots, filled by Gson and passable as a
 * Parcelable that nests each slot's own parcel form.
 */
package com.dorsario.lock.lanyuan.meeting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** One day of a meeting room's stock ("yyyy-MM-dd") with its hour slots. */
public class StockMeetMonthBean implements Parcelable {
    @SerializedName("time")
    public String mDate;
    /**
     * Each element is one hour slot of this day.
     */
    @SerializedName("data")
    public ArrayList<StockMeetDayBean> mStockMeetDayBeen;

    public StockMeetMonthBean() {
    }

    protected StockMeetMonthBean(Parcel in) {
        mDate = in.readString();
        // Must mirror writeToParcel: the date first, then the slot list read with the slot
        // CREATOR; a null list written out comes back null.
        mStockMeetDayBeen = in.createTypedArrayList(StockMeetDayBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDate);
        // writeTypedList calls each slot's writeToParcel, so the slot's and the day's field orders
        // must both stay in step with their readers.
        dest.writeTypedList(mStockMeetDayBeen);
    }

    public static final Parcelable.Creator<StockMeetMonthBean> CREATOR = new Parcelable.Creator<StockMeetMonthBean>() {
        @Override
        public StockMeetMonthBean createFromParcel(Parcel source) {
            return new StockMeetMonthBean(source);
        }

        @Override
        public StockMeetMonthBean[] newArray(int size) {
            return new StockMeetMonthBean[size];
        }
    };
}
