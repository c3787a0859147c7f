/*
 * Rebuilds a KeyLogBean from a Parcel through its Parcel constructor, and makes correctly typed
 * arrays for Parcelable unmarshalling.
 */
package com.dorsario.lock.library.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for the {@link KeyLogBean} class.
 */
final class KeyLogBeanCreator implements Parcelable.Creator<KeyLogBean> {

    @Override
    public KeyLogBean createFromParcel(Parcel source) {
        return new KeyLogBean(source);
    }

    @Override
    public KeyLogBean[] newArray(int size) {
        return new KeyLogBean[size];
    }
}
