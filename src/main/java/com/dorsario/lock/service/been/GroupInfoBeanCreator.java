/*
 * Creator for GroupInfoBean that hands the parcel to GroupInfoBean's Parcel constructor to rebuild
 * one object, and allocates null-filled arrays of a given length.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupInfoBeanCreator implements Parcelable.Creator<AttendanceInfoAndRecordNowBean.GroupInfoBean> {
    @Override
    public AttendanceInfoAndRecordNowBean.GroupInfoBean createFromParcel(Parcel source) {
        return new AttendanceInfoAndRecordNowBean.GroupInfoBean(source);
    }

    @Override
    public AttendanceInfoAndRecordNowBean.GroupInfoBean[] newArray(int size) {
        return new AttendanceInfoAndRecordNowBean.GroupInfoBean[size];
    }
}
