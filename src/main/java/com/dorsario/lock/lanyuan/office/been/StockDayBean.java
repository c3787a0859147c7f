/*
 * A calendar day cell carrying a stock count parsed from JSON. init() splits the date text into
 * the inherited year, month and day fields, and marks the day full when no stock is left.
 */
package com.dorsario.lock.lanyuan.office.been;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dorsario.component.views.CalendarView;

/**
 *
 * 非线程安全
 */

public class StockDayBean extends CalendarView.DayCell implements Parcelable {

    @SerializedName("date")
    public String mDate;

    @SerializedName("count")
    public int mCount;


    /**
     * Splits mDate on "-" into year, month and day parts. The month is lowered by one to the
     * zero-based form Calendar uses, so a month part of 3 becomes 2. A null or empty mDate leaves
     * the fields untouched. Fewer than three parts, or a non-numeric part, throws.
     */
    private void splitDate() {
        if (!TextUtils.isEmpty(mDate)) {
            String[] dateList = mDate.trim().split("-");
            mYearNumber = Integer.valueOf(dateList[0]);
            mMonthNumber = Integer.valueOf(dateList[1]) - 1;
            mDayNumber = Integer.valueOf(dateList[2]);
        }
    }

    public StockDayBean() {
    }

    public String getDate() {
        return mDate;
    }

    @Override
    public int getStock() {
        return mCount;
    }

    @Override
    public void init() {
        super.init();
        splitDate();
        // Zero or negative stock marks the day full.
        mAlreadyFull = mCount <= 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mDate);
        dest.writeInt(this.mCount);
    }

    /**
     * Only mDate and mCount are parcelled, so the split date fields and mAlreadyFull are set again
     * only by init().
     */
    protected StockDayBean(Parcel in) {
        this.mDate = in.readString();
        this.mCount = in.readInt();
    }

    public static final Parcelable.Creator<StockDayBean> CREATOR = new StockDayCreator();
}
