/*
 * Recreates CareTaBean from a Parcel through its Parcel constructor, and newArray allocates
 * null-filled CareTaBean arrays of the requested length.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CareTaBeanCreator implements Parcelable.Creator<CareTaBean> {
    @Override
    public CareTaBean createFromParcel(Parcel source) {
        return new CareTaBean(source);
    }

    @Override
    public CareTaBean[] newArray(int size) {
        return new CareTaBean[size];
    }
}
