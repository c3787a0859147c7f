/*
 * Builds ScheduleBean objects from a Parcel and makes typed arrays of them for
 * ScheduleBean.CREATOR.
 */
package com.dorsario.lock.community.attcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ScheduleBeanCreator implements Parcelable.Creator<ScheduleBean> {
    @Override
    public ScheduleBean createFromParcel(Parcel in) {
        return new ScheduleBean(in);
    }

    @Override
    public ScheduleBean[] newArray(int size) {
        return new ScheduleBean[size];
    }
}
