/*
 * Rebuilds a ReserveBean from a Parcel through its protected constructor, and makes typed arrays
 * of the requested size.
 */
package com.dorsario.lock.lanyuan.station.been;

import android.os.Parcel;
import android.os.Parcelable;

final class ReserveBeanCreator implements android.os.Parcelable.Creator<ReserveBean> {

    @Override
    public ReserveBean createFromParcel(Parcel source) {
        return new ReserveBean(source);
    }

    @Override
    public ReserveBean[] newArray(int size) {
        return new ReserveBean[size];
    }
}
