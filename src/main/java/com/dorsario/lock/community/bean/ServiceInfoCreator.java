package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ServiceInfo through its Parcel constructor; newArray returns a typed array.
 */
final class ServiceInfoCreator implements Parcelable.Creator<ServiceInfo> {
    @Override
    public ServiceInfo createFromParcel(Parcel source) {
        return new ServiceInfo(source);
    }

    @Override
    public ServiceInfo[] newArray(int size) {
        return new ServiceInfo[size];
    }
}
