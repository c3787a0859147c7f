/*
 * Rebuilds the ApplyInfoBean nested in AttendanceStatisticDayBean by handing the Parcel to that
 * class's Parcel constructor, and allocates null-filled arrays of the requested size for parcelled
 * collections.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class AttendanceStatisticDayApplyInfoBeanCreator implements Parcelable.Creator<AttendanceStatisticDayBean.ApplyInfoBean> {

    @Override
    public AttendanceStatisticDayBean.ApplyInfoBean createFromParcel(Parcel source) {
        return new AttendanceStatisticDayBean.ApplyInfoBean(source);
    }

    @Override
    public AttendanceStatisticDayBean.ApplyInfoBean[] newArray(int size) {
        return new AttendanceStatisticDayBean.ApplyInfoBean[size];
    }
}
