/*
 * Rebuilds DBAnnounce objects from a Parcel through DBAnnounce's Parcel constructor, and allocates
 * empty arrays of the requested size.
 */
package com.dorsario.lock.db.dao;

import android.os.Parcel;
import android.os.Parcelable;

final class DBAnnounceCreator implements Parcelable.Creator<DBAnnounce> {
    @Override
    public DBAnnounce createFromParcel(Parcel source) {
        return new DBAnnounce(source);
    }

    @Override
    public DBAnnounce[] newArray(int size) {
        return new DBAnnounce[size];
    }
}
