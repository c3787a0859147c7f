/*
 * Creates CityBean instances from a Parcel by calling the bean's Parcel constructor, and creates
 * empty CityBean arrays.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CityBeanCreator implements Parcelable.Creator<CityBean> {

    @Override
    public CityBean createFromParcel(Parcel source) {
        return new CityBean(source);
    }

    @Override
    public CityBean[] newArray(int size) {
        return new CityBean[size];
    }
}
