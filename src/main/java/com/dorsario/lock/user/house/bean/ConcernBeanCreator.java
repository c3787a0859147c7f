/*
 * Rebuilds ConcernBean objects from a Parcel by calling the protected constructor, which reads the
 * superclass fields first.
 */
package com.dorsario.lock.user.house.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ConcernBeanCreator implements Parcelable.Creator<ConcernBean> {
    @Override
    public ConcernBean createFromParcel(Parcel source) {
        return new ConcernBean(source);
    }

    @Override
    public ConcernBean[] newArray(int size) {
        return new ConcernBean[size];
    }
}
