/*
 * Reconstructs KeyBean objects from a Parcel using the bean's Parcel constructor and allocates
 * KeyBean arrays sized by the caller.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class KeyBeanCreator implements Parcelable.Creator<KeyBean> {

    @Override
    public KeyBean createFromParcel(Parcel source) {
        return new KeyBean(source);
    }

    @Override
    public KeyBean[] newArray(int size) {
        return new KeyBean[size];
    }
}
