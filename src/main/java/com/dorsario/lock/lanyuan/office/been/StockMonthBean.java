/*
 * Holds one month of daily stock from JSON and turns it into a CalendarConfig for display.
 * toDetailsBean parses the month text, works out which day to highlight and the weekday the month
 * starts on, then hands over the day list.
 */
package com.dorsario.lock.lanyuan.office.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.lanyuan.station.been.CalendarConfig;

import java.util.Calendar;
import java.util.List;

/**
 *
 * 非线程安全
 */

public class StockMonthBean implements Parcelable {

    @SerializedName("time")
    public String mDate;

    @SerializedName("data")
    public List<StockDayBean> mStockDayBeen;

    private int mYear;
    public int mMonth;

    /**
     * Parses "year-month" text: the first part is the year, and the second part minus one is the
     * zero-based month. A null mDate, or fewer than two parts, throws.
     */
    private void init() {
        String[] temp = mDate.trim().split("-");
        mYear = Integer.valueOf(temp[0]);
        mMonth = Integer.valueOf(temp[1]) - 1;
    }

    public CalendarConfig toDetailsBean(Calendar calendar) {
        init();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        // day stays -1 unless the given calendar is already in this bean's year and month. In that
        // case it takes the calendar's day of month.
        int day = -1;
        if (year == mYear && month == mMonth) {
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        // This changes the caller's Calendar: afterwards it points at the first of this bean's
        // month. DAY_OF_WEEK then gives 1 for Sunday through 7 for Saturday.
        calendar.set(mYear, mMonth, 1);
        int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        CalendarConfig bean = new CalendarConfig();

        bean.set(mYear, mMonth, day, firstDayOfWeek);
        bean.setItems(mStockDayBeen);
        return bean;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mDate);
        dest.writeTypedList(this.mStockDayBeen);
        dest.writeInt(this.mYear);
        dest.writeInt(this.mMonth);
    }

    protected StockMonthBean(Parcel in) {
        this.mDate = in.readString();
        this.mStockDayBeen = in.createTypedArrayList(StockDayBean.CREATOR);
        this.mYear = in.readInt();
        this.mMonth = in.readInt();
    }

    public static final Parcelable.Creator<StockMonthBean> CREATOR = new StockMonthCreator();
}
