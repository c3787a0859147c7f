/*
 * Rebuilds an AttendanceRepairInfoBean by handing the Parcel to its Parcel constructor, and
 * allocates null-filled arrays of the requested size for parcelled collections.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class AttendanceRepairInfoBeanCreator implements Parcelable.Creator<AttendanceRepairInfoBean> {

    @Override
    public AttendanceRepairInfoBean createFromParcel(Parcel source) {
        return new AttendanceRepairInfoBean(source);
    }

    @Override
    public AttendanceRepairInfoBean[] newArray(int size) {
        return new AttendanceRepairInfoBean[size];
    }
}
