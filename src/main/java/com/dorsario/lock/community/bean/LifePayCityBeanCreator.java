/*
 * Rebuilds a LifePayCityBean from a Parcel by passing it to the bean's Parcel constructor, and
 * allocates LifePayCityBean arrays of the requested size.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class LifePayCityBeanCreator implements Parcelable.Creator<LifePayCityBean> {
    @Override
    public LifePayCityBean createFromParcel(Parcel source) {
        return new LifePayCityBean(source);
    }

    @Override
    public LifePayCityBean[] newArray(int size) {
        return new LifePayCityBean[size];
    }
}
