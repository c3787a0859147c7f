/*
 * Rebuilds the WorkEndBean nested two levels deep inside AttendanceStatisticDayBean.ApplyInfoBean
 * by handing the Parcel to its Parcel constructor, and allocates null-filled arrays of the
 * requested size for parcelled collections.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class AttendanceStatisticDayWorkEndBeanCreator implements Parcelable.Creator<AttendanceStatisticDayBean.ApplyInfoBean.WorkEndBean> {

    @Override
    public AttendanceStatisticDayBean.ApplyInfoBean.WorkEndBean createFromParcel(Parcel source) {
        return new AttendanceStatisticDayBean.ApplyInfoBean.WorkEndBean(source);
    }

    @Override
    public AttendanceStatisticDayBean.ApplyInfoBean.WorkEndBean[] newArray(int size) {
        return new AttendanceStatisticDayBean.ApplyInfoBean.WorkEndBean[size];
    }
}
