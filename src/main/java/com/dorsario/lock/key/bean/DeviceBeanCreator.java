/*
 * Turns Parcel data back into DeviceBean through its Parcel constructor and supplies DeviceBean
 * arrays of the given length.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class DeviceBeanCreator implements Parcelable.Creator<DeviceBean> {

    @Override
    public DeviceBean createFromParcel(Parcel source) {
        return new DeviceBean(source);
    }

    @Override
    public DeviceBean[] newArray(int size) {
        return new DeviceBean[size];
    }
}
