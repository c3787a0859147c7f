/*
 * Rebuilds RoomNumBean objects through their Parcel constructor and allocates RoomNumBean arrays
 * whose slots start null.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class RoomNumBeanCreator implements Parcelable.Creator<RoomNumBean> {
    @Override
    public RoomNumBean createFromParcel(Parcel source) {
        return new RoomNumBean(source);
    }

    @Override
    public RoomNumBean[] newArray(int size) {
        return new RoomNumBean[size];
    }
}
