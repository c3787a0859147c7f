/*
 * Rebuilds top-level ParkingMessageBean objects from a Parcel through their Parcel constructor,
 * and newArray allocates null-filled ParkingMessageBean arrays of the requested size.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ParkingMessageBeanCreator implements Parcelable.Creator<ParkingMessageBean> {
    @Override
    public ParkingMessageBean createFromParcel(Parcel source) {
        return new ParkingMessageBean(source);
    }

    @Override
    public ParkingMessageBean[] newArray(int size) {
        return new ParkingMessageBean[size];
    }
}
