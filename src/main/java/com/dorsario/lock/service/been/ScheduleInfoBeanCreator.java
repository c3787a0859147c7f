/*
 * Creator for the nested ScheduleInfoBean type: createFromParcel delegates all reading to the
 * ScheduleInfoBean Parcel constructor, and newArray allocates an array of the requested length
 * with null slots.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class ScheduleInfoBeanCreator implements Parcelable.Creator<AttendanceInfoAndRecordNowBean.GroupInfoBean.ScheduleInfoBean> {
    @Override
    public AttendanceInfoAndRecordNowBean.GroupInfoBean.ScheduleInfoBean createFromParcel(Parcel source) {
        return new AttendanceInfoAndRecordNowBean.GroupInfoBean.ScheduleInfoBean(source);
    }

    @Override
    public AttendanceInfoAndRecordNowBean.GroupInfoBean.ScheduleInfoBean[] newArray(int size) {
        return new AttendanceInfoAndRecordNowBean.GroupInfoBean.ScheduleInfoBean[size];
    }
}
