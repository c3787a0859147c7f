/*
 * Rebuilds the nested WorkEndBean from a parcel through its Parcel constructor; newArray returns a
 * WorkEndBean array of the requested size, each slot null.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class WorkEndBeanCreator implements Parcelable.Creator<AttendanceInfoAndRecordNowBean.ApplyInfoBean.WorkEndBean> {
    @Override
    public AttendanceInfoAndRecordNowBean.ApplyInfoBean.WorkEndBean createFromParcel(Parcel source) {
        return new AttendanceInfoAndRecordNowBean.ApplyInfoBean.WorkEndBean(source);
    }

    @Override
    public AttendanceInfoAndRecordNowBean.ApplyInfoBean.WorkEndBean[] newArray(int size) {
        return new AttendanceInfoAndRecordNowBean.ApplyInfoBean.WorkEndBean[size];
    }
}
