/*
 * Parcelable creator for BaseInfoBean: createFromParcel builds one bean by calling its Parcel
 * constructor with the source, and newArray returns an array of size slots, each null until
 * filled.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class BaseInfoBeanCreator implements Parcelable.Creator<AttendanceInfoAndRecordNowBean.GroupInfoBean.BaseInfoBean> {
    @Override
    public AttendanceInfoAndRecordNowBean.GroupInfoBean.BaseInfoBean createFromParcel(Parcel source) {
        return new AttendanceInfoAndRecordNowBean.GroupInfoBean.BaseInfoBean(source);
    }

    @Override
    public AttendanceInfoAndRecordNowBean.GroupInfoBean.BaseInfoBean[] newArray(int size) {
        return new AttendanceInfoAndRecordNowBean.GroupInfoBean.BaseInfoBean[size];
    }
}
