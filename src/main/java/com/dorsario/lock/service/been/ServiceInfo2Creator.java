package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Parcel constructor it calls reads itemList through ServiceBean.CREATOR in turn.
 */
final class ServiceInfo2Creator implements Parcelable.Creator<ServiceInfo2> {
    @Override
    public ServiceInfo2 createFromParcel(Parcel source) {
        return new ServiceInfo2(source);
    }

    @Override
    public ServiceInfo2[] newArray(int size) {
        return new ServiceInfo2[size];
    }
}
