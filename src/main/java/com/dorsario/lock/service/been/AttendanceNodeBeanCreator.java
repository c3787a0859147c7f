/*
 * Rebuilds an AttendanceNodeBean by passing the Parcel to the bean's Parcel constructor, and
 * allocates null-filled arrays of the requested size.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class AttendanceNodeBeanCreator implements Parcelable.Creator<AttendanceNodeBean> {

    @Override
    public AttendanceNodeBean createFromParcel(Parcel source) {
        return new AttendanceNodeBean(source);
    }

    @Override
    public AttendanceNodeBean[] newArray(int size) {
        return new AttendanceNodeBean[size];
    }
}
