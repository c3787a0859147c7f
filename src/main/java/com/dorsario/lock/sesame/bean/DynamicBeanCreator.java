/*
 * Rebuilds DynamicBean objects from a Parcel for its CREATOR field, and creates empty typed arrays
 * on request.
 */
package com.dorsario.lock.sesame.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class DynamicBeanCreator implements Parcelable.Creator<DynamicBean> {
    @Override
    public DynamicBean createFromParcel(Parcel source) {
        return new DynamicBean(source);
    }

    @Override
    public DynamicBean[] newArray(int size) {
        return new DynamicBean[size];
    }
}
