/*
 * Rebuilds ApplyBean objects from a Parcel through the bean's Parcel constructor and allocates
 * ApplyBean arrays of a requested size.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ApplyBeanCreator implements Parcelable.Creator<ApplyBean> {

    @Override
    public ApplyBean createFromParcel(Parcel source) {
        return new ApplyBean(source);
    }

    @Override
    public ApplyBean[] newArray(int size) {
        return new ApplyBean[size];
    }
}
