/*
 * Rebuilds a HotCitiesBean from a Parcel by passing it to the bean's Parcel constructor, and
 * allocates HotCitiesBean arrays of the requested size.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class HotCitiesBeanCreator implements Parcelable.Creator<HotCitiesBean> {
    @Override
    public HotCitiesBean createFromParcel(Parcel source) {
        return new HotCitiesBean(source);
    }

    @Override
    public HotCitiesBean[] newArray(int size) {
        return new HotCitiesBean[size];
    }
}
