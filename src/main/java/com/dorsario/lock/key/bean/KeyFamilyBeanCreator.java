/*
 * Rebuilds KeyFamilyBean from a Parcel by delegating to its Parcel constructor, and returns new
 * KeyFamilyBean arrays of the given size.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class KeyFamilyBeanCreator implements Parcelable.Creator<KeyFamilyBean> {

    @Override
    public KeyFamilyBean createFromParcel(Parcel source) {
        return new KeyFamilyBean(source);
    }

    @Override
    public KeyFamilyBean[] newArray(int size) {
        return new KeyFamilyBean[size];
    }
}
