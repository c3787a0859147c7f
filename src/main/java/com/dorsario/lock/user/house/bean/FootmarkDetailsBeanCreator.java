/*
 * Rebuilds FootmarkDetailsBean objects from a Parcel through the protected constructor, which
 * reads the parent footprint fields before this class's own.
 */
package com.dorsario.lock.user.house.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class FootmarkDetailsBeanCreator implements Parcelable.Creator<FootmarkDetailsBean> {
    @Override
    public FootmarkDetailsBean createFromParcel(Parcel source) {
        return new FootmarkDetailsBean(source);
    }

    @Override
    public FootmarkDetailsBean[] newArray(int size) {
        return new FootmarkDetailsBean[size];
    }
}
