/*
 * Rebuilds an AttendanceStatisticDayBean by handing the Parcel to its Parcel constructor, and
 * allocates null-filled arrays of the requested size for parcelled collections.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class AttendanceStatisticDayBeanCreator implements Parcelable.Creator<AttendanceStatisticDayBean> {

    @Override
    public AttendanceStatisticDayBean createFromParcel(Parcel source) {
        return new AttendanceStatisticDayBean(source);
    }

    @Override
    public AttendanceStatisticDayBean[] newArray(int size) {
        return new AttendanceStatisticDayBean[size];
    }
}
