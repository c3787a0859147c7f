/*
 * Rebuilds a BaseLifePayBean from a Parcel by passing it to the bean's Parcel constructor, and
 * allocates BaseLifePayBean arrays of the requested size.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class BaseLifePayBeanCreator implements Parcelable.Creator<BaseLifePayBean> {
    @Override
    public BaseLifePayBean createFromParcel(Parcel source) {
        return new BaseLifePayBean(source);
    }

    @Override
    public BaseLifePayBean[] newArray(int size) {
        return new BaseLifePayBean[size];
    }
}
