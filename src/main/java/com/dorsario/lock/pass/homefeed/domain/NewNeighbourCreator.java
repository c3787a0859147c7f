/*
 * Backs NewNeighbour.CREATOR, rebuilding instances through the protected Parcel constructor and
 * allocating arrays of the requested size.
 */
package com.dorsario.lock.pass.homefeed.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class NewNeighbourCreator implements Parcelable.Creator<NewNeighbour> {

    @Override
    public NewNeighbour createFromParcel(Parcel source) {
        return new NewNeighbour(source);
    }

    @Override
    public NewNeighbour[] newArray(int size) {
        return new NewNeighbour[size];
    }
}
