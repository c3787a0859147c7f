package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for ReceiveKeyBean; it delegates unparceling to its Parcel constructor.
 */
final class ReceiveKeyBeanCreator implements Parcelable.Creator<ReceiveKeyBean> {

    @Override
    public ReceiveKeyBean createFromParcel(Parcel source) {
        return new ReceiveKeyBean(source);
    }

    @Override
    public ReceiveKeyBean[] newArray(int size) {
        return new ReceiveKeyBean[size];
    }
}
