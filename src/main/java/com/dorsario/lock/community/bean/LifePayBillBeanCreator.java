/*
 * Rebuilds a LifePayBillBean from a Parcel by passing it to the bean's Parcel constructor, and
 * allocates LifePayBillBean arrays of the requested size.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class LifePayBillBeanCreator implements Parcelable.Creator<LifePayBillBean> {
    @Override
    public LifePayBillBean createFromParcel(Parcel source) {
        return new LifePayBillBean(source);
    }

    @Override
    public LifePayBillBean[] newArray(int size) {
        return new LifePayBillBean[size];
    }
}
