/*
 * Rebuilds a ServiceInfo.HomeTable from a Parcel by passing it to that nested class's Parcel
 * constructor, and allocates ServiceInfo.HomeTable arrays of the requested size.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ServiceInfoHomeTableCreator implements Parcelable.Creator<ServiceInfo.HomeTable> {
    @Override
    public ServiceInfo.HomeTable createFromParcel(Parcel source) {
        return new ServiceInfo.HomeTable(source);
    }

    @Override
    public ServiceInfo.HomeTable[] newArray(int size) {
        return new ServiceInfo.HomeTable[size];
    }
}
