/*
 * Parcelable factory that rebuilds a StatusBean through its protected Parcel constructor and
 * allocates typed arrays for the framework.
 */
package com.dorsario.lock.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class StatusBeanCreator implements Parcelable.Creator<StatusBean> {
    @Override
    public StatusBean createFromParcel(Parcel source) {
        return new StatusBean(source);
    }

    @Override
    public StatusBean[] newArray(int size) {
        return new StatusBean[size];
    }
}
