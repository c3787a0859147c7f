/*
 * Builds SchedulingBean objects from a Parcel and makes typed arrays of them for
 * SchedulingBean.CREATOR.
 */
package com.dorsario.lock.community.attcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class SchedulingBeanCreator implements Parcelable.Creator<SchedulingBean> {
    @Override
    public SchedulingBean createFromParcel(Parcel in) {
        return new SchedulingBean(in);
    }

    @Override
    public SchedulingBean[] newArray(int size) {
        return new SchedulingBean[size];
    }
}
