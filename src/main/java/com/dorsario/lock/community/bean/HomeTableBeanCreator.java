/*
 * Rebuilds a HomeTableBean from a Parcel by passing it to the bean's Parcel constructor, and
 * allocates HomeTableBean arrays of the requested size.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class HomeTableBeanCreator implements Parcelable.Creator<HomeTableBean> {
    @Override
    public HomeTableBean createFromParcel(Parcel source) {
        return new HomeTableBean(source);
    }

    @Override
    public HomeTableBean[] newArray(int size) {
        return new HomeTableBean[size];
    }
}
