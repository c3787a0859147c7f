/*
 * Rebuilds an AttendanceRepairAuditBean by handing the Parcel to its Parcel constructor, and
 * allocates null-filled arrays of the requested size for parcelled collections.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class AttendanceRepairAuditBeanCreator implements Parcelable.Creator<AttendanceRepairAuditBean> {

    @Override
    public AttendanceRepairAuditBean createFromParcel(Parcel source) {
        return new AttendanceRepairAuditBean(source);
    }

    @Override
    public AttendanceRepairAuditBean[] newArray(int size) {
        return new AttendanceRepairAuditBean[size];
    }
}
