/*
 * Rebuilds LikeBean objects from a Parcel using the bean's Parcel constructor and allocates
 * LikeBean arrays of the requested size.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class LikeBeanCreator implements Parcelable.Creator<LikeBean> {

    @Override
    public LikeBean createFromParcel(Parcel source) {
        return new LikeBean(source);
    }

    @Override
    public LikeBean[] newArray(int size) {
        return new LikeBean[size];
    }
}
