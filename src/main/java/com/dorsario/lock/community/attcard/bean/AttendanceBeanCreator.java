/*
 * Rebuilds AttendanceBean objects from a Parcel through their protected constructor and makes
 * typed arrays of them for AttendanceBean.CREATOR.
 */
package com.dorsario.lock.community.attcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class AttendanceBeanCreator implements Parcelable.Creator<AttendanceBean> {
    @Override
    public AttendanceBean createFromParcel(Parcel in) {
        return new AttendanceBean(in);
    }

    @Override
    public AttendanceBean[] newArray(int size) {
        return new AttendanceBean[size];
    }
}
