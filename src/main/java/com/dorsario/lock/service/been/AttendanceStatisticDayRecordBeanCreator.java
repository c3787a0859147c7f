/*
 * Rebuilds AttendanceStatisticDayBean.RecordBean objects by passing the Parcel to that class's
 * Parcel constructor, and gives Android correctly typed empty arrays of the requested size.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class AttendanceStatisticDayRecordBeanCreator implements Parcelable.Creator<AttendanceStatisticDayBean.RecordBean> {
    @Override
    public AttendanceStatisticDayBean.RecordBean createFromParcel(Parcel source) {
        return new AttendanceStatisticDayBean.RecordBean(source);
    }

    @Override
    public AttendanceStatisticDayBean.RecordBean[] newArray(int size) {
        return new AttendanceStatisticDayBean.RecordBean[size];
    }
}
