package com.dorsario.component.calendar.monthView;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cell of the month calendar: the date it shows (month counted from 0 like Calendar, day 0
 * for a blank cell), its position in the whole list and the position of its month's title.
 */
public class DayTimeEntity implements Parcelable {

    public static final Parcelable.Creator<DayTimeEntity> CREATOR = new DayTimeEntityCreator();

    public int year;
    public int month;
    public int day;
    public int listPosition;
    public int monthPosition;

    public DayTimeEntity(int year, int month, int day, int listPosition, int monthPosition) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.listPosition = listPosition;
        this.monthPosition = monthPosition;
    }

    DayTimeEntity(Parcel in) {
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        listPosition = in.readInt();
        monthPosition = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeInt(listPosition);
        dest.writeInt(monthPosition);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
