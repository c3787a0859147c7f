/*
 * Restores FirmwareBean objects from a Parcel through the bean's Parcel constructor and makes
 * FirmwareBean arrays of any requested size.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class FirmwareBeanCreator implements Parcelable.Creator<FirmwareBean> {
    @Override
    public FirmwareBean createFromParcel(Parcel source) {
        return new FirmwareBean(source);
    }

    @Override
    public FirmwareBean[] newArray(int size) {
        return new FirmwareBean[size];
    }
}
