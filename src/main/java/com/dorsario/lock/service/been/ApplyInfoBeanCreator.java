/*
 * Rebuilds ApplyInfoBean objects from a parcel by leaving all field reading to its Parcel
 * constructor; newArray returns a null-filled array of the given size.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class ApplyInfoBeanCreator implements Parcelable.Creator<AttendanceInfoAndRecordNowBean.ApplyInfoBean> {
    @Override
    public AttendanceInfoAndRecordNowBean.ApplyInfoBean createFromParcel(Parcel source) {
        return new AttendanceInfoAndRecordNowBean.ApplyInfoBean(source);
    }

    @Override
    public AttendanceInfoAndRecordNowBean.ApplyInfoBean[] newArray(int size) {
        return new AttendanceInfoAndRecordNowBean.ApplyInfoBean[size];
    }
}
