/*
 * Rebuilds AttendanceStatisticMonthBean.RecordBean from a Parcel through its protected
 * constructor, which the package-private class can reach because both sit in the same package.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class AttendanceStatisticRecordBeanCreator implements Parcelable.Creator<AttendanceStatisticMonthBean.RecordBean> {
    @Override
    public AttendanceStatisticMonthBean.RecordBean createFromParcel(Parcel source) {
        return new AttendanceStatisticMonthBean.RecordBean(source);
    }

    @Override
    public AttendanceStatisticMonthBean.RecordBean[] newArray(int size) {
        return new AttendanceStatisticMonthBean.RecordBean[size];
    }
}
