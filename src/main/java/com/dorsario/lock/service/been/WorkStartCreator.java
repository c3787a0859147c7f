/*
 * Rebuilds WorkStartBean objects from a Parcel by handing the parcel to the bean's Parcel
 * constructor, and makes typed arrays of the requested size, as Android's Parcelable mechanism
 * requires.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class WorkStartCreator implements Parcelable.Creator<AttendanceStatisticDayBean.ApplyInfoBean.WorkStartBean> {
    @Override
    public AttendanceStatisticDayBean.ApplyInfoBean.WorkStartBean createFromParcel(Parcel parcel) {
        return new AttendanceStatisticDayBean.ApplyInfoBean.WorkStartBean(parcel);
    }

    @Override
    public AttendanceStatisticDayBean.ApplyInfoBean.WorkStartBean[] newArray(int i) {
        return new AttendanceStatisticDayBean.ApplyInfoBean.WorkStartBean[i];
    }
}
