/*
 * Rebuilds the nested AttendanceNodeBean.DataBean by handing the Parcel to its Parcel constructor,
 * and allocates null-filled arrays of the requested size for parcelled collections.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class AttendanceNodeDataBeanCreator implements Parcelable.Creator<AttendanceNodeBean.DataBean> {

    @Override
    public AttendanceNodeBean.DataBean createFromParcel(Parcel source) {
        return new AttendanceNodeBean.DataBean(source);
    }

    @Override
    public AttendanceNodeBean.DataBean[] newArray(int size) {
        return new AttendanceNodeBean.DataBean[size];
    }
}
