/*
 * Rebuilds an AttendanceRepairAuditListBean by handing the Parcel to the bean's Parcel
 * constructor, and allocates null-filled arrays of the requested size for parcelled collections.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class AttendanceRepairAuditListBeanCreator implements Parcelable.Creator<AttendanceRepairAuditListBean> {

    @Override
    public AttendanceRepairAuditListBean createFromParcel(Parcel source) {
        return new AttendanceRepairAuditListBean(source);
    }

    @Override
    public AttendanceRepairAuditListBean[] newArray(int size) {
        return new AttendanceRepairAuditListBean[size];
    }
}
