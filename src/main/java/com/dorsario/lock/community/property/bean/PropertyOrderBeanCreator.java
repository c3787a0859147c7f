/*
 * Rebuilds PropertyOrderBean from a parcel through its protected constructor, reachable because
 * both classes share one package, and allocates null-filled arrays.
 */
package com.dorsario.lock.community.property.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PropertyOrderBeanCreator implements Parcelable.Creator<PropertyOrderBean> {
    @Override
    public PropertyOrderBean createFromParcel(Parcel source) {
        return new PropertyOrderBean(source);
    }

    @Override
    public PropertyOrderBean[] newArray(int size) {
        return new PropertyOrderBean[size];
    }
}
