/*
 * Rebuilds the DataListBean nested in AttendanceRepairAuditListBean by handing the Parcel to that
 * class's Parcel constructor, and allocates null-filled arrays of the requested size for parcelled
 * collections.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class RepairAuditDataListBeanCreator implements Parcelable.Creator<AttendanceRepairAuditListBean.DataListBean> {

    @Override
    public AttendanceRepairAuditListBean.DataListBean createFromParcel(Parcel source) {
        return new AttendanceRepairAuditListBean.DataListBean(source);
    }

    @Override
    public AttendanceRepairAuditListBean.DataListBean[] newArray(int size) {
        return new AttendanceRepairAuditListBean.DataListBean[size];
    }
}
