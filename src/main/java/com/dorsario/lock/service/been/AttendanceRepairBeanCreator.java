/*
 * Rebuilds an AttendanceRepairBean by passing the Parcel to the bean's Parcel constructor, and
 * allocates null-filled arrays of the requested size.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class AttendanceRepairBeanCreator implements Parcelable.Creator<AttendanceRepairBean> {

    @Override
    public AttendanceRepairBean createFromParcel(Parcel source) {
        return new AttendanceRepairBean(source);
    }

    @Override
    public AttendanceRepairBean[] newArray(int size) {
        return new AttendanceRepairBean[size];
    }
}
