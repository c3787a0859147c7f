/*
 * Rebuilds AdBean from a Parcel through its protected constructor, which it can reach because both
 * share a package.
 */
package com.dorsario.lock.ad.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class AdBeanCreator implements Parcelable.Creator<AdBean> {
    @Override
    public AdBean createFromParcel(Parcel source) {
        return new AdBean(source);
    }

    @Override
    public AdBean[] newArray(int size) {
        return new AdBean[size];
    }
}
