/*
 * Parcelable factory that rebuilds a SettingDeviceBean through its protected Parcel constructor
 * and allocates typed arrays for the framework.
 */
package com.dorsario.lock.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class SettingDeviceBeanCreator implements Parcelable.Creator<SettingDeviceBean> {
    @Override
    public SettingDeviceBean createFromParcel(Parcel source) {
        return new SettingDeviceBean(source);
    }

    @Override
    public SettingDeviceBean[] newArray(int size) {
        return new SettingDeviceBean[size];
    }
}
