/*
 * Rebuilds the LastAuditStaffBean nested in AttendanceNodeBean.DataBean by handing the Parcel to
 * that class's Parcel constructor, and allocates null-filled arrays of the requested size for
 * parcelled collections.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class LastAuditStaffBeanCreator implements Parcelable.Creator<AttendanceNodeBean.DataBean.LastAuditStaffBean> {

    @Override
    public AttendanceNodeBean.DataBean.LastAuditStaffBean createFromParcel(Parcel source) {
        return new AttendanceNodeBean.DataBean.LastAuditStaffBean(source);
    }

    @Override
    public AttendanceNodeBean.DataBean.LastAuditStaffBean[] newArray(int size) {
        return new AttendanceNodeBean.DataBean.LastAuditStaffBean[size];
    }
}
