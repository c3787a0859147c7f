/*
 * Rebuilds PropertyBillBean from a parcel through its protected constructor, reachable because
 * both classes share one package, and allocates null-filled arrays.
 */
package com.dorsario.lock.community.property.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PropertyBillBeanCreator implements Parcelable.Creator<PropertyBillBean> {
    @Override
    public PropertyBillBean createFromParcel(Parcel source) {
        return new PropertyBillBean(source);
    }

    @Override
    public PropertyBillBean[] newArray(int size) {
        return new PropertyBillBean[size];
    }
}
