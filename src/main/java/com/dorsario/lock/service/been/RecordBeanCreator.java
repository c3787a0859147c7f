/*
 * Rebuilds the RecordBean nested in AttendanceInfoAndRecordNowBean by handing the Parcel to its
 * Parcel constructor, and allocates null-filled arrays of the requested size for parcelled
 * collections.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class RecordBeanCreator implements Parcelable.Creator<AttendanceInfoAndRecordNowBean.RecordBean> {

    @Override
    public AttendanceInfoAndRecordNowBean.RecordBean createFromParcel(Parcel source) {
        return new AttendanceInfoAndRecordNowBean.RecordBean(source);
    }

    @Override
    public AttendanceInfoAndRecordNowBean.RecordBean[] newArray(int size) {
        return new AttendanceInfoAndRecordNowBean.RecordBean[size];
    }
}
