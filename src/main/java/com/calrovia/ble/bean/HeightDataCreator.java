/*
 * Android Parcelable creator that rebuilds a HeightData through its Parcel constructor and
 * allocates empty HeightData arrays of the requested size.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

class HeightDataCreator implements Parcelable.Creator<HeightData> {
    @Override
    public HeightData createFromParcel(Parcel source) {
        return new HeightData(source);
    }

    @Override
    public HeightData[] newArray(int size) {
        return new HeightData[size];
    }
}
