/*
 * Turns a parcel back into an AttendanceInfoAndRecordNowBean through that class's Parcel
 * constructor, and supplies null-filled arrays of the requested length through newArray.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class AttendanceInfoAndRecordNowBeanCreator implements Parcelable.Creator<AttendanceInfoAndRecordNowBean> {
    @Override
    public AttendanceInfoAndRecordNowBean createFromParcel(Parcel source) {
        return new AttendanceInfoAndRecordNowBean(source);
    }

    @Override
    public AttendanceInfoAndRecordNowBean[] newArray(int size) {
        return new AttendanceInfoAndRecordNowBean[size];
    }
}
