/*
 * Parcelable factory for ParkingRecordBean: the protected constructor turns each parcel into a
 * record, and newArray sizes a typed array.
 */
package com.dorsario.lock.park.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ParkingRecordBeanCreator implements Parcelable.Creator<ParkingRecordBean> {
    @Override
    public ParkingRecordBean createFromParcel(Parcel source) {
        return new ParkingRecordBean(source);
    }

    @Override
    public ParkingRecordBean[] newArray(int size) {
        return new ParkingRecordBean[size];
    }
}
