/*
 * Produces HouseBean instances from Parcel data through the bean's constructor and allocates
 * HouseBean arrays of the given size.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class HouseBeanCreator implements Parcelable.Creator<HouseBean> {

    @Override
    public HouseBean createFromParcel(Parcel source) {
        return new HouseBean(source);
    }

    @Override
    public HouseBean[] newArray(int size) {
        return new HouseBean[size];
    }
}
