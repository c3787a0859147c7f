/*
 * Android Parcelable creator that rebuilds an LsDeviceInfo through its Parcel constructor and
 * allocates empty LsDeviceInfo arrays of the requested size.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

class LsDeviceInfoCreator implements Parcelable.Creator<LsDeviceInfo> {
    @Override
    public LsDeviceInfo createFromParcel(Parcel source) {
        return new LsDeviceInfo(source);
    }

    @Override
    public LsDeviceInfo[] newArray(int size) {
        return new LsDeviceInfo[size];
    }
}
