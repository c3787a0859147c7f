/*
 * Rebuilds the DataListBean nested in AttendanceRepairListBean by handing the Parcel to its Parcel
 * constructor, and allocates null-filled arrays of the requested size for parcelled collections.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class RepairListDataListBeanCreator implements Parcelable.Creator<AttendanceRepairListBean.DataListBean> {

    @Override
    public AttendanceRepairListBean.DataListBean createFromParcel(Parcel source) {
        return new AttendanceRepairListBean.DataListBean(source);
    }

    @Override
    public AttendanceRepairListBean.DataListBean[] newArray(int size) {
        return new AttendanceRepairListBean.DataListBean[size];
    }
}
