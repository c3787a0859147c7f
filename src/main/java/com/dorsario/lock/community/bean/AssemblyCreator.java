/*
 * Rebuilds an Assembly from a Parcel by passing it to its Parcel constructor, and allocates
 * Assembly arrays of the requested size.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class AssemblyCreator implements Parcelable.Creator<Assembly> {
    @Override
    public Assembly createFromParcel(Parcel source) {
        return new Assembly(source);
    }

    @Override
    public Assembly[] newArray(int size) {
        return new Assembly[size];
    }
}
