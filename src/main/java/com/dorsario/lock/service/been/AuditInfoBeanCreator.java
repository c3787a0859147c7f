/*
 * Rebuilds the AuditInfoBean nested in AttendanceRepairInfoBean by handing the Parcel to its
 * Parcel constructor, and allocates null-filled arrays of the requested size for parcelled
 * collections.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class AuditInfoBeanCreator implements Parcelable.Creator<AttendanceRepairInfoBean.AuditInfoBean> {

    @Override
    public AttendanceRepairInfoBean.AuditInfoBean createFromParcel(Parcel source) {
        return new AttendanceRepairInfoBean.AuditInfoBean(source);
    }

    @Override
    public AttendanceRepairInfoBean.AuditInfoBean[] newArray(int size) {
        return new AttendanceRepairInfoBean.AuditInfoBean[size];
    }
}
