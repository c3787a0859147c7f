/*
 * Creator for the nested WorkStartBean type: createFromParcel leaves field reading to the
 * WorkStartBean Parcel constructor, and newArray allocates an array of the given length with null
 * slots.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class WorkStartBeanCreator implements Parcelable.Creator<AttendanceInfoAndRecordNowBean.ApplyInfoBean.WorkStartBean> {
    @Override
    public AttendanceInfoAndRecordNowBean.ApplyInfoBean.WorkStartBean createFromParcel(Parcel source) {
        return new AttendanceInfoAndRecordNowBean.ApplyInfoBean.WorkStartBean(source);
    }

    @Override
    public AttendanceInfoAndRecordNowBean.ApplyInfoBean.WorkStartBean[] newArray(int size) {
        return new AttendanceInfoAndRecordNowBean.ApplyInfoBean.WorkStartBean[size];
    }
}
