/*
 * Parcel creator for RoomBean: delegates reading to RoomBean's Parcel constructor and allocates
 * null-filled arrays.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class RoomBeanCreator implements Parcelable.Creator<RoomBean> {
    @Override
    public RoomBean createFromParcel(Parcel source) {
        return new RoomBean(source);
    }

    @Override
    public RoomBean[] newArray(int size) {
        return new RoomBean[size];
    }
}
