/*
 * Rebuilds a PonyStewardBean from a Parcel by passing it to the bean's Parcel constructor, and
 * allocates PonyStewardBean arrays of the requested size.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PonyStewardBeanCreator implements Parcelable.Creator<PonyStewardBean> {
    @Override
    public PonyStewardBean createFromParcel(Parcel source) {
        return new PonyStewardBean(source);
    }

    @Override
    public PonyStewardBean[] newArray(int size) {
        return new PonyStewardBean[size];
    }
}
