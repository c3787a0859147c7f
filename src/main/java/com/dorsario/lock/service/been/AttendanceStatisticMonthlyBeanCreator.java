/*
 * Rebuilds AttendanceStatisticMonthBean.MonthlyBean entries from a Parcel through their protected
 * constructor; createTypedArrayList in the outer bean uses it for each list item.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class AttendanceStatisticMonthlyBeanCreator implements Parcelable.Creator<AttendanceStatisticMonthBean.MonthlyBean> {
    @Override
    public AttendanceStatisticMonthBean.MonthlyBean createFromParcel(Parcel source) {
        return new AttendanceStatisticMonthBean.MonthlyBean(source);
    }

    @Override
    public AttendanceStatisticMonthBean.MonthlyBean[] newArray(int size) {
        return new AttendanceStatisticMonthBean.MonthlyBean[size];
    }
}
