/*
 * Parcelable creator that rebuilds a BloodPressureData through its Parcel constructor and makes
 * empty arrays of the requested size.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

class BloodPressureCreator implements Parcelable.Creator<BloodPressureData> {
    @Override
    public BloodPressureData createFromParcel(Parcel in) {
        return new BloodPressureData(in);
    }
    @Override
    public BloodPressureData[] newArray(int size) {
        return new BloodPressureData[size];
    }
}
