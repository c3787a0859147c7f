/*
 * Rebuilds the nested ModeInfoBean from a parcel by delegating to its Parcel constructor; newArray
 * gives a ModeInfoBean array of the requested size with all elements null.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class ModeInfoBeanCreator implements Parcelable.Creator<AttendanceInfoAndRecordNowBean.GroupInfoBean.ModeInfoBean> {
    @Override
    public AttendanceInfoAndRecordNowBean.GroupInfoBean.ModeInfoBean createFromParcel(Parcel source) {
        return new AttendanceInfoAndRecordNowBean.GroupInfoBean.ModeInfoBean(source);
    }

    @Override
    public AttendanceInfoAndRecordNowBean.GroupInfoBean.ModeInfoBean[] newArray(int size) {
        return new AttendanceInfoAndRecordNowBean.GroupInfoBean.ModeInfoBean[size];
    }
}
