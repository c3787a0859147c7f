/*
 * Rebuilds a RegexBean from a Parcel by passing it to the bean's Parcel constructor, and allocates
 * RegexBean arrays of the requested size.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class RegexBeanCreator implements Parcelable.Creator<RegexBean> {
    @Override
    public RegexBean createFromParcel(Parcel source) {
        return new RegexBean(source);
    }

    @Override
    public RegexBean[] newArray(int size) {
        return new RegexBean[size];
    }
}
