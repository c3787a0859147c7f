package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for FirmwareBean; it delegates unparceling to FirmwareBean's Parcel constructor and
 * returns the result.
 */
final class FirmwareBeanCreator implements Parcelable.Creator<FirmwareBean> {
    @Override
    public FirmwareBean createFromParcel(Parcel source) {
        FirmwareBean bean = new FirmwareBean(source);
        return bean;
    }

    @Override
    public FirmwareBean[] newArray(int size) {
        return new FirmwareBean[size];
    }
}
