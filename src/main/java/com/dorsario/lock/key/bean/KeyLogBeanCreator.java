/*
 * Rebuilds KeyLogBean entries from a Parcel through the bean's Parcel constructor and allocates
 * KeyLogBean arrays of the requested size.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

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
