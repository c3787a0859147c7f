/*
 * Rebuilds a PayProjectsBean from a Parcel by passing it to the bean's Parcel constructor, and
 * allocates PayProjectsBean arrays of the requested size.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PayProjectsBeanCreator implements Parcelable.Creator<PayProjectsBean> {
    @Override
    public PayProjectsBean createFromParcel(Parcel source) {
        return new PayProjectsBean(source);
    }

    @Override
    public PayProjectsBean[] newArray(int size) {
        return new PayProjectsBean[size];
    }
}
