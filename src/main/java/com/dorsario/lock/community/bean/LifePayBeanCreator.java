/*
 * Rebuilds a LifePayBean from a Parcel by passing it to the bean's Parcel constructor, and
 * allocates LifePayBean arrays of the requested size.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class LifePayBeanCreator implements Parcelable.Creator<LifePayBean> {
    @Override
    public LifePayBean createFromParcel(Parcel source) {
        return new LifePayBean(source);
    }

    @Override
    public LifePayBean[] newArray(int size) {
        return new LifePayBean[size];
    }
}
