/*
 * Rebuilds ActiveBean objects from a Parcel by calling its protected constructor, and allocates
 * typed arrays for the framework.
 */
package com.dorsario.lock.jinta;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Desc:动态报名Creator
 */

final class ActiveBeanCreator implements Parcelable.Creator<ActiveBean> {
    @Override
    public ActiveBean createFromParcel(Parcel source) {
        return new ActiveBean(source);
    }

    @Override
    public ActiveBean[] newArray(int size) {
        return new ActiveBean[size];
    }
}
