/*
 * Rebuilds AttendanceStatisticMonthBean objects by passing the Parcel to its protected Parcel
 * constructor, and allocates empty typed arrays of the requested size.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class AttendanceStatisticMonthBeanCreator implements Parcelable.Creator<AttendanceStatisticMonthBean> {
    @Override
    public AttendanceStatisticMonthBean createFromParcel(Parcel source) {
        return new AttendanceStatisticMonthBean(source);
    }

    @Override
    public AttendanceStatisticMonthBean[] newArray(int size) {
        return new AttendanceStatisticMonthBean[size];
    }
}
