/*
 * Rebuilds a PayAcountBean from a Parcel by passing it to the bean's Parcel constructor, and
 * allocates PayAcountBean arrays of the requested size.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PayAcountBeanCreator implements Parcelable.Creator<PayAcountBean> {
    @Override
    public PayAcountBean createFromParcel(Parcel source) {
        return new PayAcountBean(source);
    }

    @Override
    public PayAcountBean[] newArray(int size) {
        return new PayAcountBean[size];
    }
}
