/*
 * Rebuilds an AdvertBean from a Parcel by passing it to the bean's Parcel constructor, and
 * allocates AdvertBean arrays of the requested size.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class AdvertBeanCreator implements Parcelable.Creator<AdvertBean> {
    @Override
    public AdvertBean createFromParcel(Parcel source) {
        return new AdvertBean(source);
    }

    @Override
    public AdvertBean[] newArray(int size) {
        return new AdvertBean[size];
    }
}
