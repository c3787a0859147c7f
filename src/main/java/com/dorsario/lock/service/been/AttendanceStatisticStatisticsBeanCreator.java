/*
 * Rebuilds AttendanceStatisticMonthBean.StatisticsBean from a Parcel through its Parcel
 * constructor and allocates typed arrays; readParcelable in the outer bean reaches it through
 * StatisticsBean.CREATOR.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class AttendanceStatisticStatisticsBeanCreator implements Parcelable.Creator<AttendanceStatisticMonthBean.StatisticsBean> {
    @Override
    public AttendanceStatisticMonthBean.StatisticsBean createFromParcel(Parcel source) {
        return new AttendanceStatisticMonthBean.StatisticsBean(source);
    }

    @Override
    public AttendanceStatisticMonthBean.StatisticsBean[] newArray(int size) {
        return new AttendanceStatisticMonthBean.StatisticsBean[size];
    }
}
