/*
 * Parcelable factory behind CountryCodeBean.CREATOR. It rebuilds a bean through the bean's Parcel
 * constructor and allocates typed arrays of the requested size.
 */
package com.dorsario.lock.community.visitor.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CountryCodeCreator implements Parcelable.Creator<CountryCodeBean> {
    @Override
    public CountryCodeBean createFromParcel(Parcel source) {
        return new CountryCodeBean(source);
    }

    @Override
    public CountryCodeBean[] newArray(int size) {
        return new CountryCodeBean[size];
    }
}
