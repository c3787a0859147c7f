/*
 * Rebuilds an AttendanceRepairListBean by handing the Parcel to its Parcel constructor, and
 * allocates null-filled arrays of the requested size for parcelled collections.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class AttendanceRepairListBeanCreator implements Parcelable.Creator<AttendanceRepairListBean> {

    @Override
    public AttendanceRepairListBean createFromParcel(Parcel source) {
        return new AttendanceRepairListBean(source);
    }

    @Override
    public AttendanceRepairListBean[] newArray(int size) {
        return new AttendanceRepairListBean[size];
    }
}
