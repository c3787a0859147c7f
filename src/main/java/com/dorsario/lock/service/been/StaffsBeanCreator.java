/*
 * Rebuilds the StaffsBean nested in AttendanceNodeBean.DataBean by handing the Parcel to its
 * Parcel constructor, and allocates null-filled arrays of the requested size for parcelled
 * collections.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class StaffsBeanCreator implements Parcelable.Creator<AttendanceNodeBean.DataBean.StaffsBean> {

    @Override
    public AttendanceNodeBean.DataBean.StaffsBean createFromParcel(Parcel source) {
        return new AttendanceNodeBean.DataBean.StaffsBean(source);
    }

    @Override
    public AttendanceNodeBean.DataBean.StaffsBean[] newArray(int size) {
        return new AttendanceNodeBean.DataBean.StaffsBean[size];
    }
}
