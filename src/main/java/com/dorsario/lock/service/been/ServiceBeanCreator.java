/*
 * Creator for ServiceBean: rebuilds one bean via its protected Parcel constructor, and allocates
 * null-filled arrays.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class ServiceBeanCreator implements Parcelable.Creator<ServiceBean> {
    @Override
    public ServiceBean createFromParcel(Parcel source) {
        return new ServiceBean(source);
    }

    @Override
    public ServiceBean[] newArray(int size) {
        return new ServiceBean[size];
    }
}
