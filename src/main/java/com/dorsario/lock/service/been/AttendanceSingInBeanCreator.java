/*
 * Rebuilds an AttendanceSingInBean by passing the Parcel to the bean's Parcel constructor, and
 * allocates null-filled arrays of the requested size.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class AttendanceSingInBeanCreator implements Parcelable.Creator<AttendanceSingInBean> {

    @Override
    public AttendanceSingInBean createFromParcel(Parcel source) {
        return new AttendanceSingInBean(source);
    }

    @Override
    public AttendanceSingInBean[] newArray(int size) {
        return new AttendanceSingInBean[size];
    }
}
