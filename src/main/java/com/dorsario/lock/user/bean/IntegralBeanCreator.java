/*
 * Parcelable factory that rebuilds an IntegralBean through its protected Parcel constructor and
 * allocates typed arrays for the framework.
 */
package com.dorsario.lock.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class IntegralBeanCreator implements Parcelable.Creator<IntegralBean> {
    @Override
    public IntegralBean createFromParcel(Parcel source) {
        return new IntegralBean(source);
    }

    @Override
    public IntegralBean[] newArray(int size) {
        return new IntegralBean[size];
    }
}
