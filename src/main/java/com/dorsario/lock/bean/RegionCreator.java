/*
 * Region creator: it rebuilds a Region by passing the Parcel to its constructor, and it allocates
 * Region arrays of the requested length.
 */
package com.dorsario.lock.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class RegionCreator implements Parcelable.Creator<Region> {
    @Override
    public Region createFromParcel(Parcel source) {
        return new Region(source);
    }

    @Override
    public Region[] newArray(int size) {
        return new Region[size];
    }
}
