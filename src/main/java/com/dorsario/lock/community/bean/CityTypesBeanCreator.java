/*
 * Rebuilds a CityTypesBean from a Parcel by passing it to the bean's Parcel constructor, and
 * allocates CityTypesBean arrays of the requested size.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CityTypesBeanCreator implements Parcelable.Creator<CityTypesBean> {
    @Override
    public CityTypesBean createFromParcel(Parcel source) {
        return new CityTypesBean(source);
    }

    @Override
    public CityTypesBean[] newArray(int size) {
        return new CityTypesBean[size];
    }
}
