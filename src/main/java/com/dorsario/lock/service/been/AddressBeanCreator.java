/*
 * Creator for the nested AddressBean type: createFromParcel passes the parcel to the AddressBean
 * constructor that reads it, and newArray allocates an array of the requested length with every
 * slot null.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class AddressBeanCreator implements Parcelable.Creator<AttendanceInfoAndRecordNowBean.GroupInfoBean.ModeInfoBean.AddressBean> {
    @Override
    public AttendanceInfoAndRecordNowBean.GroupInfoBean.ModeInfoBean.AddressBean createFromParcel(Parcel source) {
        return new AttendanceInfoAndRecordNowBean.GroupInfoBean.ModeInfoBean.AddressBean(source);
    }

    @Override
    public AttendanceInfoAndRecordNowBean.GroupInfoBean.ModeInfoBean.AddressBean[] newArray(int size) {
        return new AttendanceInfoAndRecordNowBean.GroupInfoBean.ModeInfoBean.AddressBean[size];
    }
}
