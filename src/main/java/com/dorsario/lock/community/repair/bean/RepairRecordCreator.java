/*
 * Rebuilds RepairRecordBean objects and arrays from parcels for the bean's CREATOR, leaving all
 * field reading to the bean's Parcel constructor.
 */
package com.dorsario.lock.community.repair.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class RepairRecordCreator implements Parcelable.Creator<RepairRecordBean> {
    @Override
    public RepairRecordBean createFromParcel(Parcel source) {
        return new RepairRecordBean(source);
    }

    @Override
    public RepairRecordBean[] newArray(int size) {
        return new RepairRecordBean[size];
    }
}
