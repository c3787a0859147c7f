/*
 * Builds CheckInBean objects from a Parcel and makes typed arrays of them for CheckInBean.CREATOR.
 */
package com.dorsario.lock.community.attcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CheckInBeanCreator implements Parcelable.Creator<CheckInBean> {
    @Override
    public CheckInBean createFromParcel(Parcel in) {
        return new CheckInBean(in);
    }

    @Override
    public CheckInBean[] newArray(int size) {
        return new CheckInBean[size];
    }
}
