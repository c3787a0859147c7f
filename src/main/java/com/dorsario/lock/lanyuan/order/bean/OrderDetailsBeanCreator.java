/*
 * Rebuilds OrderDetailsBean objects for the parcel framework: createFromParcel calls the protected
 * Parcel constructor, and newArray returns a typed array of nulls.
 */
package com.dorsario.lock.lanyuan.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderDetailsBeanCreator implements Parcelable.Creator<OrderDetailsBean> {
    @Override
    public OrderDetailsBean createFromParcel(Parcel source) {
        return new OrderDetailsBean(source);
    }

    @Override
    public OrderDetailsBean[] newArray(int size) {
        return new OrderDetailsBean[size];
    }
}
